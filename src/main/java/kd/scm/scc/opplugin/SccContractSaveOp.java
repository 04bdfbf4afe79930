/*
 * Fills partner and signature-attachment data on contract confirmation bills during the save, then
 * copies signature attachments onto them from matching contract records once the save is done.
 * onPreparePropertys makes sure the fields the later hooks read are loaded.
 * beforeExecuteOperationTransaction runs inside the save. It sets each bill's business partner
 * from its supplier and records how many signature attachments its source bill holds.
 * afterExecuteOperationTransaction matches each saved bill by number to a conm_purcontract or
 * conm_xpurcontract record and copies that record's signattachment files across.
 */
package kd.scm.scc.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.scc.common.SccAttachMentUtil;
import kd.scm.scc.common.SccConsultUtil;

/**
 * 合同供应商确认服务端编辑事件插件
 *
 */
public class SccContractSaveOp extends AbstractOperationServicePlugIn {

	private static Log log = LogFactory.getLog(SccContractSaveOp.class);

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// Fields added here are loaded into the data entities, so the hooks below can read them.
		List<String> filds = e.getFieldKeys();
		filds.add("id");
		filds.add("billentry.srcbillentity");
		filds.add("billentry.srcbillid");
		filds.add("supplier");
		filds.add("billno");
		filds.add("bizpartner_id");
		filds.add("srcid");
	}
	
	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		List<ExtendedDataEntity> extendedDataEntities = e.getValidExtDataEntities();
		// The entity type of the first valid entity stands for the whole batch, and its source
		// entity name is used to look up attachments for every bill.
		String entityName = extendedDataEntities.get(0).getDataEntity().getDataEntityType().getName();
        String srcEntityName = SccConsultUtil.getSrcEntityName(entityName);
		for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();
			//塞入业务伙伴
			dataEntity.set("bizpartner_id",BizPartnerUtil.getBizPartnerBySupplier(dataEntity.getLong("supplier_id")));
			
			//塞入电子签章附件数量
			long srcid = dataEntity.getLong("srcid");
			List<Map<String, Object>> attachList = AttachmentServiceHelper.getAttachments(srcEntityName, srcid,
					"signattachment");
			// With no attachments found, signattachmentcount is left as it was rather than set to
			// zero.
			if (null != attachList && attachList.size() > 0) {
				dataEntity.set("signattachmentcount", attachList.size());
			}
		}

	}
	
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		DynamicObject[] contracts = e.getDataEntities();
		Set<String> numSet = new HashSet<>(1024);
		for (DynamicObject con : contracts) {
			numSet.add(con.getString("billno"));
		}
		if (numSet.size() > 0) {
			String entityName = contracts[0].getDataEntityType().getName();
			Map<String, DynamicObject> billno_DynMap = new HashMap<>(1024);
			DynamicObject[] tarDyn = null;
			// An scc_purchase bill matches conm_purcontract on billno, and any other type matches
			// conm_xpurcontract on changebillno. In both cases the map is keyed by the target's
			// number and looked up with the saved bill's billno.
			if ("scc_purchase".equals(entityName)) {
				QFilter qFilter = new QFilter("billno", "in", numSet);
				tarDyn = BusinessDataServiceHelper.load("conm_purcontract", "id,billno", qFilter.toArray());
			} else {
				QFilter qFilter = new QFilter("changebillno", "in", numSet);
				tarDyn = BusinessDataServiceHelper.load("conm_xpurcontract", "id,changebillno", qFilter.toArray());
			}
			for (DynamicObject dyn : tarDyn) {
				if ("scc_purchase".equals(entityName)) {
					billno_DynMap.put(dyn.getString("billno"), dyn);
				} else {
					billno_DynMap.put(dyn.getString("changebillno"), dyn);
				}
			}
			for (DynamicObject con : contracts) {
				// Each copy runs in its own new transaction and any Throwable is only logged. A
				// failed copy therefore neither stops the loop nor undoes the completed save.
				try (TXHandle handle = TX.requiresNew()) {
					try {
						// A bill with no matching target record gets nothing copied.
						DynamicObject tarObj = billno_DynMap.get(con.getString("billno"));
						if (null != tarObj) {
							String srcEntyity = tarObj.getDataEntityType().getName();
							String srcid = tarObj.getString("id");
							SccAttachMentUtil.copyAttachMent(srcEntyity, srcid, "signattachment", con.getDataEntityType().getName(), con.getLong("id"), "signattachment");
						}
					} catch (Throwable copyEx) {
						log.error("附件同步失败"+copyEx.getMessage());
					}
				}
			}
		}
	}
	
}
