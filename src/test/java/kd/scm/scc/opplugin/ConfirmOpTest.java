/*
 * Each contract and supplement confirm, reject and unconfirm must make exactly one operateInfoSync
 * call. The call carries the purchaser entity, every source id as a Long, the action, the current
 * user and a date. Contract operations read srcid, while supplement operations read srcbillid.
 */
package kd.scm.scc.opplugin;

import static kd.scm.scc.opplugin.Host.bill;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.OperationHost;
import kd.bos.servicehelper.DispatchServiceHelper;

class ConfirmOpTest {
	/**
	 * A fixed date lets the supplement unconfirm check compare the sent date by equality.
	 */
	private static final Date CONFIRMED = new Date(1_700_000_000_000L);

	@BeforeEach
	void reset() {
		Host.reset();
		// The user set here must come back as params[3].
		RequestContext.get().setCurrUserId(42L);
	}

	@Test
	void contractOperationsSendTheirActionWithTheSourceIds() {
		assertSynced(new SccContractConfirmOp(), "scc_purchase", "srcid", "conm_purcontract", "confirm");
		assertSynced(new SccContractRejectOp(), "scc_purchase", "srcid", "conm_purcontract", "reject");
		assertSynced(new SccContractUnConfirmOp(), "scc_purchase", "srcid", "conm_purcontract", "unconfirm");
	}

	@Test
	void supplementOperationsSendTheirActionWithTheSourceBillIds() {
		assertSynced(new SccSupplementConfirmOp(), "scc_supplement", "srcbillid", "conm_pursupagrt", "confirm");
		assertSynced(new SccSupplementRejectOp(), "scc_supplement", "srcbillid", "conm_pursupagrt", "reject");
		Object[] params = assertSynced(new SccSupplementUnConfirmOp(), "scc_supplement", "srcbillid", "conm_pursupagrt", "unconfirm");
		// Supplement unconfirm must send the first bill's confirmdate, not some other date.
		assertEquals(CONFIRMED, params[4]);
	}

	@Test
	void nonNumericSourceIdStopsBeforeAnyCall() {
		// The second id cannot be parsed, so the test expects no call at all, not even one for the
		// valid first bill.
		assertThrows(NumberFormatException.class, () -> OperationHost.execute(new SccContractConfirmOp(), false,
				bill("scc_purchase", "srcid", "11"), bill("scc_purchase", "srcid", "HT-1")));
		assertTrue(DispatchServiceHelper.CALLS.isEmpty());
	}

	private static Object[] assertSynced(AbstractOperationServicePlugIn plugIn, String entityName, String idField,
			String srcEntityName, String action) {
		// Cleared here because each test calls this helper several times without a reset in
		// between.
		DispatchServiceHelper.CALLS.clear();
		// The ids go in as text "11" and "12" and must arrive as 11L and 12L, in bill order.
		OperationHost.execute(plugIn, false, bill(entityName, idField, "11", "confirmdate", CONFIRMED),
				bill(entityName, idField, "12", "confirmdate", new Date()));

		Object[] params = Host.onlyCall("operateInfoSync");
		assertEquals(srcEntityName, params[0]);
		assertArrayEquals(new Object[] {11L, 12L}, (Object[]) params[1]);
		assertEquals(action, params[2]);
		assertEquals(42L, params[3]);
		assertTrue(params[4] instanceof Date);
		return params;
	}
}
