/*
 * After change bills are deleted, resets the change status of the purchase contracts they pointed
 * to. The contract bill numbers come from each deleted bill's conbillno. Matching scc_purchase
 * contracts are loaded and set to C when a changer is recorded, otherwise to A, and are then saved
 * in one call.
 */
package kd.scm.scc.opplugin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 合同变更单删除后回写合同的变更状态
 *
 */
public class SccConChangeDeleteOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// conbillno must be loaded so afterExecuteOperationTransaction can read it.
		List<String> filds = e.getFieldKeys();
		filds.add("conbillno");
		filds.add("id");
	}
	
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		DynamicObject[] objs = e.getDataEntities();
		// A set, so several deleted bills for one contract load that contract only once.
		Set<String> conBillnoSet = new HashSet<>(1024);
		for(DynamicObject obj : objs) {
			conBillnoSet.add(obj.getString("conbillno"));
		}
		QFilter qFilter = new QFilter("billno", "in", conBillnoSet);
		DynamicObject[] conObjs = BusinessDataServiceHelper.load("scc_purchase", 
				"changedate,changer,changestatus", qFilter.toArray());
		for(DynamicObject obj : conObjs ) {
			if(null != obj.get("changer")) {
				obj.set("changestatus", "C");
			} else {
				obj.set("changestatus", "A");
			}
		}
		// Skips the save when no contract matched.
		if(conObjs.length > 0) {
			SaveServiceHelper.save(conObjs);
		}
		
	}

}
