/*
 * Saving change bills must set changestatus B on each contract named by conbillno and leave other
 * contracts as they were. Deleting them must restore C when the contract has a changer, and A when
 * it has none.
 */
package kd.scm.scc.opplugin;

import static kd.scm.scc.opplugin.Host.bill;
import static kd.scm.scc.opplugin.Host.load;
import static kd.scm.scc.opplugin.Host.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.plugin.OperationHost;

class ConChangeOpTest {

	@BeforeEach
	void reset() {
		Host.reset();
	}

	@Test
	void saveMarksReferencedContractsAsChanging() {
		stored("scc_purchase", "billno", "HT-1", "changestatus", "A");
		stored("scc_purchase", "billno", "HT-2", "changestatus", "A");
		// HT-3 is named by no change bill, so it shows that the save touches only referenced
		// contracts.
		stored("scc_purchase", "billno", "HT-3", "changestatus", "A");

		OperationHost.execute(new SccConChangeSaveOp(), true, bill("scc_change", "conbillno", "HT-1"),
				bill("scc_change", "conbillno", "HT-2"));

		assertEquals("B", load("scc_purchase", "billno", "HT-1").getString("changestatus"));
		assertEquals("B", load("scc_purchase", "billno", "HT-2").getString("changestatus"));
		assertEquals("A", load("scc_purchase", "billno", "HT-3").getString("changestatus"));
	}

	@Test
	void deleteRestoresStatusByChanger() {
		// HT-1 has changer 7 and should go to C; HT-2 has none and should go back to A.
		stored("scc_purchase", "billno", "HT-1", "changestatus", "B", "changer", 7L);
		stored("scc_purchase", "billno", "HT-2", "changestatus", "B");

		OperationHost.execute(new SccConChangeDeleteOp(), false, bill("scc_change", "conbillno", "HT-1"),
				bill("scc_change", "conbillno", "HT-2"));

		assertEquals("C", load("scc_purchase", "billno", "HT-1").getString("changestatus"));
		assertEquals("A", load("scc_purchase", "billno", "HT-2").getString("changestatus"));
	}
}
