/*
 * Tells the supplier side that the receiver rejected collaborative contracts. After the operation
 * transaction ends, the srcid of each rejected bill is collected and sent in one remote
 * operateInfoSync call to the conm service. The call also carries the source entity name, the
 * action reject, the current user and the current time.
 */
package kd.scm.scc.opplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.scc.common.SccConsultUtil;

/**
 * 协同电子合同接收方拒绝插件
 *
 */
public class SccContractRejectOp  extends AbstractOperationServicePlugIn {
	private static Log log = LogFactory.getLog(SccContractRejectOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> filds = e.getFieldKeys();
		filds.add("confirmstatus");
		filds.add("confirmdate");
		filds.add("srcid");
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		ArrayList<Long> idList = new ArrayList<>();
		// An empty batch makes no remote call.
		if(dataEntities == null || dataEntities.length == 0){
			return;
		}
		for(DynamicObject dataEntity : dataEntities){
			String srcid = dataEntity.getString("srcid");
			// Non-numeric srcid text throws here, before the remote call.
			idList.add(Long.parseLong(srcid));
		}
		//供应方状态同步
		String name = dataEntities[0].getDataEntityType().getName();
		String srcEntityName = SccConsultUtil.getSrcEntityName(name);
		DispatchServiceHelper.invokeBizService("scmc", "conm", "SupServiceImpl", "operateInfoSync", new Object[] {srcEntityName, idList.toArray(), "reject",
				RequestContext.get().getCurrUserId(), TimeServiceHelper.now()});
	}
}
