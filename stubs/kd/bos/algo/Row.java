// Plain stand-in for the host platform's class: one row of a DataSet, by field name.
package kd.bos.algo;

import java.util.Map;

public class Row {
	private final Map<String, Object> values;

	Row(Map<String, Object> values) {
		this.values = values;
	}

	Object get(String field) {
		return values.get(field);
	}

	boolean has(String field) {
		return values.containsKey(field);
	}

	public String getString(String field) {
		Object value = values.get(field);
		return value == null ? null : value.toString();
	}

	public Integer getInteger(String field) {
		Object value = values.get(field);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? null : Integer.valueOf(value.toString());
	}
}
