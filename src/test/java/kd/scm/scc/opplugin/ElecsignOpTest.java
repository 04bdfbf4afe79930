/*
 * Electronic signing must check each bill as stored, not the copy passed to the operation. Signing
 * off, a blank signstatus, and a status of D or B each give one message, and only an enabled bill
 * with status A passes.
 */
package kd.scm.scc.opplugin;

import static kd.scm.scc.opplugin.Host.bill;
import static kd.scm.scc.opplugin.Host.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.OperationHost;

class ElecsignOpTest {

	@Test
	void onlyStoredBillsThatMaySignPass() {
		Host.reset();
		DynamicObject[] bills = new DynamicObject[5];
		// Each pair is the stored iselecsignature and signstatus, matched to the expectations
		// below in order.
		Object[][] stored = {{true, "A"}, {false, "A"}, {true, ""}, {true, "D"}, {true, "B"}};
		for (int i = 0; i < bills.length; i++) {
			long id = stored("scc_purchase", "iselecsignature", stored[i][0], "signstatus", stored[i][1]).getLong("id");
			// The operation's own copies carry only the id: the validator must read the stored bill.
			bills[i] = bill("scc_purchase", "id", id, "iselecsignature", true, "signstatus", "A");
		}

		Map<DynamicObject, List<String>> errors = OperationHost.execute(new SccElecsignOp(), false, bills);

		assertNull(errors.get(bills[0]));
		assertEquals(Arrays.asList("未启用电子签章，不能进行电子签章操作。"), errors.get(bills[1]));
		assertEquals(Arrays.asList("采购方未上传合同，请联系采购方上传合同。"), errors.get(bills[2]));
		assertEquals(Arrays.asList("已完成电子签章，不需要重复操作。"), errors.get(bills[3]));
		assertEquals(Arrays.asList("已完成电子签章，不需要重复操作。"), errors.get(bills[4]));
	}
}
