/*
 * After the supplement unconfirm operation's transaction ends, reports the affected source bills
 * to a dispatched business service with the action "unconfirm". Each bill's srcbillid is parsed
 * into the id list, and the first bill's type gives the source entity name. It then calls
 * SupServiceImpl.operateInfoSync with the current user and a stored date.
 */
package kd.scm.scc.opplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.scc.common.SccConsultUtil;

public class SccSupplementUnConfirmOp extends AbstractOperationServicePlugIn {
    private static Log log = LogFactory.getLog(SccSupplementUnConfirmOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> filds = e.getFieldKeys();
        filds.add("srcbillid");
        filds.add("confirmstatus");
        filds.add("confirmer");
        filds.add("confirmdate");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        ArrayList<Long> idList =  new ArrayList<Long>();
        // A null or empty batch returns before any service call.
        if(dataEntities == null || dataEntities.length == 0 ){
            return;
        }
        for (DynamicObject dataEntity : dataEntities) {
            String srcbillid = dataEntity.getString("srcbillid");
            idList.add(Long.parseLong(srcbillid));
        }

        String name = dataEntities[0].getDataEntityType().getName();
        // The date sent is the first bill's confirmdate, not the current time, so one date covers
        // the whole batch.
        Date confirmdate = dataEntities[0].getDate("confirmdate");
        String srcEntityName = SccConsultUtil.getSrcEntityName(name);
        DispatchServiceHelper.invokeBizService("scmc", "conm", "SupServiceImpl", "operateInfoSync",
                new Object[] { srcEntityName, idList.toArray(), "unconfirm", RequestContext.get().getCurrUserId(), confirmdate });
    }
}
