// Plain stand-in for the host platform's class: queries the in-memory bill store.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	public static DynamicObject queryOne(String entityName, String fields, QFilter[] filters) {
		DynamicObject[] found = BusinessDataServiceHelper.load(entityName, fields, filters);
		return found.length == 0 ? null : found[0];
	}
}
