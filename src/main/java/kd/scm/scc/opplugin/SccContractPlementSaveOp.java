/*
 * Keeps collaborative contract bills in line with their source bills on save. Before the save
 * transaction, each valid bill gets its business partner from the supplier and a signature
 * attachment count taken from the source bill. After the transaction, the source bill's signature
 * attachments are copied onto the saved bill. The source entity for the count comes from
 * SccConsultUtil using the first bill's type, while the copy uses each bill's own srcbillentity.
 */
package kd.scm.scc.opplugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.scc.common.SccAttachMentUtil;
import kd.scm.scc.common.SccConsultUtil;

/**
 * @desc:协同电子合同保存时在事务外同步源单签章附件
 */
public class SccContractPlementSaveOp extends AbstractOperationServicePlugIn {
    private static Log log = LogFactory.getLog(SccContractPlementSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> filds = e.getFieldKeys();
        filds.add("id");
        filds.add("srcbillid");
        filds.add("srcbillentity");
        filds.add("supplier");
        filds.add("bizpartner_id");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        List<ExtendedDataEntity> extendedDataEntities = e.getValidExtDataEntities();
        // The first bill's type decides the source entity for the whole batch.
        String entityName = extendedDataEntities.get(0).getDataEntity().getDataEntityType().getName();
        String srcEntityName = SccConsultUtil.getSrcEntityName(entityName);
        for(ExtendedDataEntity extendedDataEntity : extendedDataEntities){
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            //根据供应商取商务伙伴
            dataEntity.set("bizpartner_id", BizPartnerUtil.getBizPartnerBySupplier(dataEntity.getLong("supplier_id")));
            //按源单签章附件数更新签章附件数
            long srcid = dataEntity.getLong("srcbillid");
            List<Map<String, Object>> attachList = AttachmentServiceHelper.getAttachments(srcEntityName, srcid, "signattachment");
            // When the source has no signature attachments, the count is left as it was.
            if(attachList != null && attachList.size() > 0){
                dataEntity.set("signattachmentcount", attachList.size());
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] contracts = e.getDataEntities();
        for(DynamicObject con : contracts){
            String srcEntyity = con.getString("srcbillentity");
            String srcid  =con.getString("srcbillid");
            // Each contract's copy runs in its own new transaction, opened and closed on each loop
            // pass by try-with-resources, outside the operation's save transaction.
            try (TXHandle handle = TX.requiresNew()) {
                try {
                    SccAttachMentUtil.copyAttachMent(srcEntyity,srcid,"signattachment", con.getDataEntityType().getName(),con.getLong("id"),"signattachment");
                } catch (Throwable throwable) {
                    // 附件同步失败只记录日志，不中断操作
                    log.error("附件同步失败"+throwable.getMessage());
                }
            }
        }
    }
}
