// Plain stand-in for the host platform's class: one condition on a property, "=" or "in".
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
	private final String property;
	private final String compare;
	private final Object value;

	public QFilter(String property, String compare, Object value) {
		this.property = property;
		this.compare = compare;
		this.value = value;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	/** Host side: whether the object matches; values compare by their text, so 500L matches "500". */
	public boolean test(DynamicObject obj) {
		String actual = obj.getString(property);
		if ("in".equals(compare)) {
			for (Object item : (Collection<?>) value) {
				if (String.valueOf(item).equals(actual)) {
					return true;
				}
			}
			return false;
		}
		return String.valueOf(value).equals(actual);
	}
}
