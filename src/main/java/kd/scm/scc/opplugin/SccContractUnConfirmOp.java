/*
 * After the unconfirm operation's transaction ends, sends the affected source records to a
 * dispatched business service with the action "unconfirm". It collects each bill's srcid and maps
 * the first bill's entity name to a source entity name. It then passes both to
 * SupServiceImpl.operateInfoSync along with the current user and the current time.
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

public class SccContractUnConfirmOp extends AbstractOperationServicePlugIn {
    private static Log log = LogFactory.getLog(SccContractUnConfirmOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> filds = e.getFieldKeys();
        filds.add("srcid");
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
            String srcid = dataEntity.getString("srcid");
            // srcid is read as text and then parsed. A null or non-numeric value makes
            // Long.parseLong throw, so no service call is made for the batch.
            idList.add(Long.parseLong(srcid));
        }

        String name = dataEntities[0].getDataEntityType().getName();
        String srcEntityName = SccConsultUtil.getSrcEntityName(name);
        DispatchServiceHelper.invokeBizService("scmc", "conm", "SupServiceImpl", "operateInfoSync",
                new Object[] { srcEntityName, idList.toArray(), "unconfirm", RequestContext.get().getCurrUserId(), TimeServiceHelper.now() });

    }

}
