/*
 * Checks a batch of records before an electronic-signature operation. It collects the ids of the
 * entities being processed, reloads each record's e-signature flag and sign status in one query,
 * and then checks every entity against the reloaded values. Each failing entity gets a localized
 * error message.
 */
package kd.scm.scc.opplugin.validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SccElecsignValidator extends AbstractValidator {

	@Override
	public void validate() {
		// A set is used, so an id that appears twice is queried only once.
		Set<Long> idSet = new HashSet<>(1024);
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject dyn = dataEntity.getDataEntity();
			idSet.add(dyn.getLong("id"));
		}
		Map<Long, DynamicObject> idDyn = new HashMap<>(1024);
		// The query runs only when at least one id was collected.
		if (idSet.size() > 0) {
			QFilter qFilter = new QFilter("id", "in", idSet);
			// Only the two fields checked below are requested.
			DynamicObject[] dyns = BusinessDataServiceHelper.load(this.getEntityKey(),
					"iselecsignature,signstatus", qFilter.toArray());
			for (DynamicObject dyn : dyns) {
				idDyn.put(dyn.getLong("id"), dyn);
			}
		}
		for (ExtendedDataEntity dataEntity : this.dataEntities) {
			DynamicObject info = dataEntity.getDataEntity();
			Long id = info.getLong("id");
			DynamicObject dyn = idDyn.get(id);
			// An entity with no matching loaded record gets no error.
			if (null == dyn) {
				continue;
			}
			boolean iselecsignature = dyn.getBoolean("iselecsignature");
			String signstatus = dyn.getString("signstatus");
			if (iselecsignature) {
				// Status D or B is never empty, so at most one of these two errors is added per
				// entity.
				if (null == signstatus || "".equals(signstatus)) {
					this.addErrorMessage(dataEntity, ResManager.loadKDString("采购方未上传合同，请联系采购方上传合同。",
							"SccElecsignValidator_0", "scm-scc-opplugin"));
				}
				if ("D".equals(signstatus) || "B".equals(signstatus)) {
					this.addErrorMessage(dataEntity, ResManager.loadKDString("已完成电子签章，不需要重复操作。",
							"SccElecsignValidator_1", "scm-scc-opplugin"));
				}
			} else {
				// The flag is false here, so the sign status is not checked.
				this.addErrorMessage(dataEntity, ResManager.loadKDString("未启用电子签章，不能进行电子签章操作。",
						"SccElecsignValidator_2", "scm-scc-opplugin"));
			}
		}
	}
}
