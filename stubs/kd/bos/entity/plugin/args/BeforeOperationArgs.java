// Plain stand-in for the host platform's class: the bills that passed validation.
package kd.bos.entity.plugin.args;

import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public class BeforeOperationArgs {
	private final List<ExtendedDataEntity> validExtDataEntities;

	/** Host side. */
	public BeforeOperationArgs(List<ExtendedDataEntity> validExtDataEntities) {
		this.validExtDataEntities = validExtDataEntities;
	}

	public List<ExtendedDataEntity> getValidExtDataEntities() {
		return validExtDataEntities;
	}
}
