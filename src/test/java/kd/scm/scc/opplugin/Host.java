/*
 * Shared helpers for the operation tests. reset empties the static bill store, attachment panels
 * and remote-call list. Because that state is static it survives between tests, so each test class
 * resets it before each test. bill builds an unsaved object, stored saves it, load reads back the
 * first match, files uploads or lists sign attachments, and onlyCall checks the single recorded
 * remote call.
 */
package kd.scm.scc.opplugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Seeds and reads back the host stand-in for the operation tests. */
final class Host {
	private Host() {
	}

	static void reset() {
		BusinessDataServiceHelper.STORE.clear();
		AttachmentServiceHelper.PANELS.clear();
		DispatchServiceHelper.CALLS.clear();
	}

	static DynamicObject bill(String entityName, Object... namesAndValues) {
		DynamicObject bill = new DynamicObject(entityName);
		// Arguments alternate name and value; an odd count throws on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			bill.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return bill;
	}

	static DynamicObject stored(String entityName, Object... namesAndValues) {
		DynamicObject bill = bill(entityName, namesAndValues);
		// Tests read getLong("id") on the returned object, so they rely on the save filling in id
		// on it.
		SaveServiceHelper.save(new DynamicObject[] {bill});
		return bill;
	}

	static DynamicObject load(String entityName, String field, Object value) {
		// Indexing [0] throws ArrayIndexOutOfBoundsException when nothing matches.
		return BusinessDataServiceHelper.load(entityName, field, new QFilter(field, "=", value).toArray())[0];
	}

	static void files(String formId, Object pkId, int number) {
		for (int i = 0; i < number; i++) {
			AttachmentServiceHelper.upload(formId, pkId, "signattachment",
					Collections.singletonList(Collections.<String, Object>singletonMap("name", pkId + "-" + i)));
		}
	}

	static List<Map<String, Object>> files(String formId, Object pkId) {
		return AttachmentServiceHelper.getAttachments(formId, pkId, "signattachment");
	}

	/** The params of the only remote call made. */
	static Object[] onlyCall(String methodName) {
		List<Object[]> calls = DispatchServiceHelper.CALLS;
		// Fails unless exactly one call was made and its route is scmc, conm, SupServiceImpl plus
		// the given method. The message reports only the count.
		if (calls.size() != 1
				|| !Arrays.asList("scmc", "conm", "SupServiceImpl", methodName).equals(Arrays.asList(calls.get(0)).subList(0, 4))) {
			throw new AssertionError("expected one " + methodName + " call, got " + calls.size());
		}
		return (Object[]) calls.get(0)[4];
	}
}
