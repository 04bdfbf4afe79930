/*
 * Save operations must take each bill's business partner from its supplier, and its
 * sign-attachment count and files from its purchaser source bill. When no supplier is found the
 * partner is 0. When the source has no files, nothing is copied and the count is left alone.
 */
package kd.scm.scc.opplugin;

import static kd.scm.scc.opplugin.Host.bill;
import static kd.scm.scc.opplugin.Host.files;
import static kd.scm.scc.opplugin.Host.load;
import static kd.scm.scc.opplugin.Host.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.OperationHost;

class SaveOpTest {

	@BeforeEach
	void seedSuppliers() {
		Host.reset();
		// Suppliers 10 → 700 and 11 → 701. Supplier 99 is never stored.
		stored("bd_supplier", "id", 10L, "bizpartner", 700L);
		stored("bd_supplier", "id", 11L, "bizpartner", 701L);
	}

	@Test
	void contractSaveSetsPartnerAndCountAndCopiesSourceFiles() {
		stored("conm_purcontract", "id", 900L, "billno", "HT-1");
		stored("conm_purcontract", "id", 901L, "billno", "HT-2");
		files("conm_purcontract", 900L, 2);

		// Worked case: HT-1 gets partner 700, count 2 and two copied files. HT-2 names the unknown
		// supplier 99, so its partner is 0. Its source 901 has no files, so its preset count of 5
		// stays and nothing is copied.
		OperationHost.execute(new SccContractSaveOp(), true,
				bill("scc_purchase", "billno", "HT-1", "supplier_id", 10L, "srcid", "900"),
				bill("scc_purchase", "billno", "HT-2", "supplier_id", 99L, "srcid", "901", "signattachmentcount", 5));

		DynamicObject first = load("scc_purchase", "billno", "HT-1");
		DynamicObject second = load("scc_purchase", "billno", "HT-2");
		assertEquals(700L, first.getLong("bizpartner_id"));
		assertEquals(2L, first.getLong("signattachmentcount"));
		assertEquals(2, files("scc_purchase", first.getLong("id")).size());
		assertEquals(0L, second.getLong("bizpartner_id"));
		assertEquals(5L, second.getLong("signattachmentcount"));
		assertEquals(0, files("scc_purchase", second.getLong("id")).size());
	}

	@Test
	void changeSaveTakesItsSourceFromTheChangedContract() {
		// A change bill's source entity is conm_xpurcontract. srcid is a Long here rather than
		// text.
		stored("conm_xpurcontract", "id", 950L, "billno", "HT-1", "changebillno", "BG-1");
		files("conm_xpurcontract", 950L, 1);

		OperationHost.execute(new SccContractSaveOp(), true,
				bill("scc_change", "billno", "BG-1", "supplier_id", 11L, "srcid", 950L));

		DynamicObject saved = load("scc_change", "billno", "BG-1");
		assertEquals(701L, saved.getLong("bizpartner_id"));
		assertEquals(1L, saved.getLong("signattachmentcount"));
		assertEquals(1, files("scc_change", saved.getLong("id")).size());
	}

	@Test
	void supplementSaveTakesCountAndFilesFromItsSourceBill() {
		// Supplements name their source by srcbillentity and srcbillid, and no source bill needs
		// to be stored. BC-1 points at 800, which has three files; BC-2 points at 801, which has
		// none, so its count reads 0.
		files("conm_pursupagrt", 800L, 3);

		OperationHost.execute(new SccContractPlementSaveOp(), true,
				bill("scc_supplement", "billno", "BC-1", "supplier_id", 10L, "srcbillentity", "conm_pursupagrt", "srcbillid", 800L),
				bill("scc_supplement", "billno", "BC-2", "supplier_id", 11L, "srcbillentity", "conm_pursupagrt", "srcbillid", 801L));

		DynamicObject first = load("scc_supplement", "billno", "BC-1");
		DynamicObject second = load("scc_supplement", "billno", "BC-2");
		assertEquals(700L, first.getLong("bizpartner_id"));
		assertEquals(3L, first.getLong("signattachmentcount"));
		assertEquals(3, files("scc_supplement", first.getLong("id")).size());
		assertEquals(701L, second.getLong("bizpartner_id"));
		assertEquals(0L, second.getLong("signattachmentcount"));
		assertEquals(0, files("scc_supplement", second.getLong("id")).size());
	}
}
