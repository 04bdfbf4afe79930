package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 商务伙伴工具
 *
 */
public class BizPartnerUtil {

	/**
	 * Returns the business partner id of the supplier, or 0 when there is no such supplier.
	 */
	public static long getBizPartnerBySupplier(long supplierId) {
		QFilter qFilter = new QFilter("id", "=", supplierId);
		DynamicObject supplier = QueryServiceHelper.queryOne("bd_supplier", "bizpartner", qFilter.toArray());
		// An unknown supplier gives 0, which SaveOpTest expects for supplier 99. Callers can't
		// tell this apart from a partner id of 0.
		return supplier == null ? 0L : supplier.getLong("bizpartner");
	}
}
