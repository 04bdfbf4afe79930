/*
 * Pushes receiver-uploaded attachments of a collaborative contract back to its source contract.
 * For the first bill of the operation it counts all attachment rows and describes each row whose
 * file source is B, assigning missing mapping ids. It saves the bill with the new count and ids,
 * then finds the source bill id and calls the conm fileSync service with the list. BILLENTITYMAP
 * picks the source entity for each of the four contract bill types.
 */
package kd.scm.scc.opplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @desc:协同电子合同上传用印附件插件，如果上传方上传合同附件，同步该合同附件
 */
public class SccContractConfirmUploadOp extends AbstractOperationServicePlugIn {
    /**
     * Maps each collaborative bill type to its source entity; an unmapped type yields null as the
     * source entity name.
     */
    private static Map<String, String> BILLENTITYMAP = new HashMap<>();
    static {
        BILLENTITYMAP.put("scc_purchase", "conm_purcontract");
        BILLENTITYMAP.put("scc_change", "conm_xpurcontract");
        BILLENTITYMAP.put("scc_supplement", "conm_pursupagrt");
        BILLENTITYMAP.put("scc_termination", "conm_purendagrt");
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("attachentry");
        fieldKeys.add("attachentry.attachment");
        fieldKeys.add("attachentry.uploader");
        fieldKeys.add("attachentry.filename");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // Only the first bill is processed, even when the operation carries several.
        DynamicObject dynamicObject = e.getDataEntities()[0];
        DynamicObjectCollection attachentrys = dynamicObject.getDynamicObjectCollection("attachentry");
        ArrayList<HashMap<String, Object>> fileInfoList = new ArrayList<>();
        int attachmentcount = 0;
        for (DynamicObject attachentry : attachentrys) {
            // Every row is counted, including those skipped below, so attachmentcount equals the
            // number of entry rows.
            attachmentcount = attachmentcount + 1;
            if (!"B".equals(attachentry.get("filesource"))) {
                continue;
            }
            HashMap<String, Object> fileInfoMap = new HashMap<>();
            HashSet<Long> fileIdSet = new HashSet<>();
            //文件来源为用印上传才进行同步
            DynamicObjectCollection attachments = attachentry.getDynamicObjectCollection("attachment");
            for(DynamicObject attachment : attachments){
                // Collected as a set, so a file listed twice in one row is sent once.
                fileIdSet.add(attachment.getDynamicObject("fbasedataid").getLong("id"));
            }
            //附件id，附件名，操作方式，操作时间，操作人
            fileInfoMap.put("position", "attachment");
            fileInfoMap.put("attachIds", fileIdSet);
            fileInfoMap.put("attachName", attachentry.get("attachname"));
            fileInfoMap.put("uploadTime", attachentry.get("uploadtime"));
            fileInfoMap.put("uploader", attachentry.getDynamicObject("uploader").get("id"));
            // A row without a mapping id gets a fresh global id here. The save below persists it,
            // so a later upload of the same bill reuses that id instead of generating another.
            if (attachentry.getLong("mappingid") == 0L) {
                setMappingId(attachentry);
            }
            fileInfoMap.put("mappingId", attachentry.getLong("mappingid"));
            //咨询，备注
            fileInfoMap.put("isconsult", attachentry.getString("isconsult"));
            fileInfoMap.put("remark", attachentry.getString("remark"));
            fileInfoList.add(fileInfoMap);
        }
        //更新合同的附件数量
        dynamicObject.set("attachmentcount", attachmentcount);
        // Saving here also stores the mapping ids assigned in the loop.
        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        //取出合同上传的源单id
        String entityName = dynamicObject.getDataEntityType().getName();
        String srcBillEntityName = BILLENTITYMAP.get(entityName);
        String srcIdEntity;
        // Purchase contracts and change bills keep the source id in srcid; supplements and
        // terminations keep it in srcbillid.
        if ("scc_purchase".equals(entityName) || "scc_change".equals(entityName)) {
            srcIdEntity = "srcid";
        } else {
            srcIdEntity = "srcbillid";
        }
        long srcId = dynamicObject.getLong(srcIdEntity);
        // Without a stored source id, the source bill is looked up by bill number. For example, an
        // scc_change bill is matched against changebillno in conm_xpurcontract; if nothing
        // matches, 0 is sent.
        if (srcId == 0L) {
            String billNoName = getBillNoName(entityName);
            QFilter billnoFilter = new QFilter(billNoName, "=", dynamicObject.getString("billno"));
            DynamicObject srcEntity = QueryServiceHelper.queryOne(srcBillEntityName, "id", billnoFilter.toArray());
            if (srcEntity != null) {
                srcId = srcEntity.getLong("id");
            }
        }
        //请求接口同步附件
        DispatchServiceHelper.invokeBizService("scmc", "conm", "SupServiceImpl", "fileSync",
                new Object[]{srcBillEntityName, srcId, "attachSync",
                RequestContext.get().getCurrUserId(), TimeServiceHelper.now(), fileInfoList});
    }

    /**
     * Change bills are looked up by changebillno in the source entity, all other types by billno.
     */
    private String getBillNoName(String billType) {
        if ("scc_change".equals(billType)) {
            return "changebillno";
        }
        return "billno";
    }

    private void setMappingId(DynamicObject attachentry) {
        attachentry.set("mappingid", DB.genGlobalLongId());
    }
}
