/*
 * Once change bills are saved, marks each purchase contract named in their conbillno as B;
 * SccConChangeDeleteOp moves it back to A or C on delete. Contracts are matched by billno and
 * saved in one batch at the end of the operation transaction.
 */
package kd.scm.scc.opplugin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 合同变更单保存后将合同的变更状态置为变更中
 *
 */
public class SccConChangeSaveOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> filds = e.getFieldKeys();
		filds.add("conbillno");
		filds.add("id");
	}
	
	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		DynamicObject[] objs = e.getDataEntities();
		Set<String> conBillnoSet = new HashSet<>(1024);
		for(DynamicObject obj : objs) {
			conBillnoSet.add(obj.getString("conbillno"));
		}
		QFilter qFilter = new QFilter("billno", "in", conBillnoSet);
		// Only changestatus is loaded because it is the single field written back.
		DynamicObject[] conObjs = BusinessDataServiceHelper.load("scc_purchase", 
				"changestatus", qFilter.toArray());
		for(DynamicObject obj : conObjs ) {
			obj.set("changestatus", "B");
		}
		// No save happens when no contract matched.
		if(conObjs.length > 0) {
			SaveServiceHelper.save(conObjs);
		}
		
	}
}
