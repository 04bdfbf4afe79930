// Plain stand-in for the host platform's operation service (host side): runs one operation's
// plug-in events in the platform's order.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class OperationHost {

	/**
	 * Bills with a validator's message drop out; the rest go through the transaction, saved first
	 * when save is set. Returns the messages by bill.
	 */
	public static Map<DynamicObject, List<String>> execute(AbstractOperationServicePlugIn plugIn, boolean save,
			DynamicObject... bills) {
		plugIn.onPreparePropertys(new PreparePropertysEventArgs());
		AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
		plugIn.onAddValidators(validatorArgs);
		List<ExtendedDataEntity> valid = new ArrayList<>();
		for (DynamicObject bill : bills) {
			valid.add(new ExtendedDataEntity(bill));
		}
		Map<DynamicObject, List<String>> errors = new HashMap<>();
		for (AbstractValidator validator : validatorArgs.getValidators()) {
			validator.setEntityKey(bills[0].getDataEntityType().getName());
			validator.setDataEntities(valid.toArray(new ExtendedDataEntity[0]));
			validator.validate();
			errors.putAll(validator.getErrors());
			valid.removeIf(entity -> errors.containsKey(entity.getDataEntity()));
		}
		if (valid.isEmpty()) {
			return errors;
		}
		plugIn.beforeExecuteOperationTransaction(new BeforeOperationArgs(valid));
		DynamicObject[] dataEntities = new DynamicObject[valid.size()];
		for (int i = 0; i < dataEntities.length; i++) {
			dataEntities[i] = valid.get(i).getDataEntity();
		}
		if (save) {
			SaveServiceHelper.save(dataEntities);
		}
		plugIn.endOperationTransaction(new EndOperationTransactionArgs(dataEntities));
		plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(dataEntities));
		return errors;
	}
}
