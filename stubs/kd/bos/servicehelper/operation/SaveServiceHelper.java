// Plain stand-in for the host platform's class: stores copies of bills in the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
	/** A bill whose id is 0 gets a new id first. */
	public static void save(DynamicObject[] dataEntities) {
		for (DynamicObject bill : dataEntities) {
			if (bill.getLong("id") == 0L) {
				bill.set("id", DB.genGlobalLongId());
			}
			BusinessDataServiceHelper.STORE.computeIfAbsent(bill.getDataEntityType().getName(),
					key -> new LinkedHashMap<>()).put(bill.getLong("id"), bill.copy());
		}
	}
}
