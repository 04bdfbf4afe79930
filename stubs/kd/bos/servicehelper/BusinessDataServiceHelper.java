// Plain stand-in for the host platform's class: bills kept in memory, by entity name and id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
	/** Host side: the stored bills; the host may clear it. */
	public static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();

	/** Copies of the stored bills that match every filter; all fields are loaded. */
	public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
		List<DynamicObject> found = new ArrayList<>();
		for (DynamicObject bill : STORE.getOrDefault(entityName, new HashMap<>()).values()) {
			boolean match = true;
			for (QFilter filter : filters) {
				match = match && filter.test(bill);
			}
			if (match) {
				found.add(bill.copy());
			}
		}
		return found.toArray(new DynamicObject[0]);
	}
}
