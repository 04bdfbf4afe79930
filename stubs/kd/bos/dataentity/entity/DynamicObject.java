// Plain stand-in for the host platform's class: the named values of one bill or base data.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {
	private final EntityType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** Host side: a new object of the named entity. */
	public DynamicObject(String entityName) {
		this.type = new EntityType(entityName);
	}

	public EntityType getDataEntityType() {
		return type;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = values.get(name);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null ? 0L : Long.parseLong(value.toString());
	}

	public boolean getBoolean(String name) {
		Object value = values.get(name);
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public Date getDate(String name) {
		return (Date) values.get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) values.get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
	}

	/** Host side: a deep copy, as the store keeps and hands out. */
	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(type.getName());
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof DynamicObject) {
				value = ((DynamicObject) value).copy();
			} else if (value instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = new DynamicObjectCollection();
				for (DynamicObject row : (DynamicObjectCollection) value) {
					rows.add(row.copy());
				}
				value = rows;
			}
			copy.set(entry.getKey(), value);
		}
		return copy;
	}

	public static class EntityType {
		private final String name;

		EntityType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
