// Plain stand-in for the host platform's class: a check run on the bills before the operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
	protected ExtendedDataEntity[] dataEntities;
	private String entityKey;
	private final Map<DynamicObject, List<String>> errors = new LinkedHashMap<>();

	public abstract void validate();

	public String getEntityKey() {
		return entityKey;
	}

	public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
		errors.computeIfAbsent(dataEntity.getDataEntity(), key -> new ArrayList<>()).add(message);
	}

	/** Host side. */
	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	/** Host side. */
	public void setDataEntities(ExtendedDataEntity[] dataEntities) {
		this.dataEntities = dataEntities;
	}

	/** Host side: the messages by bill. */
	public Map<DynamicObject, List<String>> getErrors() {
		return errors;
	}
}
