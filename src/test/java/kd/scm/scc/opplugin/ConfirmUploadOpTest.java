/*
 * The confirm upload must store the number of attachment rows and give a mapping id to each row
 * that has none. It must then send one fileSync call to the purchaser source bill, with one entry
 * for each row whose filesource is B. A contract finds its source by billno, and a change bill
 * finds its source by changebillno.
 */
package kd.scm.scc.opplugin;

import static kd.scm.scc.opplugin.Host.bill;
import static kd.scm.scc.opplugin.Host.load;
import static kd.scm.scc.opplugin.Host.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.OperationHost;

class ConfirmUploadOpTest {
	/**
	 * A fixed date lets the sent uploadTime be checked by equality.
	 */
	private static final Date UPLOADED = new Date(1_700_000_000_000L);

	@BeforeEach
	void reset() {
		Host.reset();
		RequestContext.get().setCurrUserId(42L);
	}

	@Test
	void storesCountAndMappingIdsAndSendsOnlySealedRows() {
		stored("conm_purcontract", "id", 900L, "billno", "HT-1");
		// srcid is 0, so source id 900 can only come from looking up the bill number HT-1.
		DynamicObject contract = bill("scc_purchase", "billno", "HT-1", "srcid", 0L);
		DynamicObjectCollection rows = contract.getDynamicObjectCollection("attachentry");
		// Worked case: row 1 is B with no mapping and two files, row 2 is A, and row 3 is B with
		// mapping 77. The expected result is a count of 3 and two entries sent. Row 1 gets a new
		// mapping id, row 2 keeps 0, and row 3 keeps 77.
		rows.add(row("B", 0L, 501L, 502L));
		rows.add(row("A", 0L, 503L));
		rows.add(row("B", 77L, 504L));

		OperationHost.execute(new SccContractConfirmUploadOp(), false, contract);

		DynamicObject saved = load("scc_purchase", "billno", "HT-1");
		assertEquals(3, saved.getLong("attachmentcount"));
		long mappingId = saved.getDynamicObjectCollection("attachentry").get(0).getLong("mappingid");
		assertNotEquals(0L, mappingId);
		assertEquals(0L, saved.getDynamicObjectCollection("attachentry").get(1).getLong("mappingid"));
		Object[] params = Host.onlyCall("fileSync");
		// The fixed part of the call is the source entity, source id 900, the action and user 42.
		assertEquals(Arrays.asList("conm_purcontract", 900L, "attachSync", 42L), Arrays.asList(params).subList(0, 4));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> files = (List<Map<String, Object>>) params[5];
		assertEquals(2, files.size());
		Map<String, Object> first = files.get(0);
		// The file ids of one row are sent as a set.
		assertEquals(new HashSet<>(Arrays.asList(501L, 502L)), first.get("attachIds"));
		assertEquals(Arrays.asList("file", UPLOADED, 7L, mappingId, "1", "note"), Arrays.asList(first.get("attachName"),
				first.get("uploadTime"), first.get("uploader"), first.get("mappingId"), first.get("isconsult"), first.get("remark")));
		assertEquals(77L, files.get(1).get("mappingId"));
	}

	@Test
	void changeBillFindsItsSourceByChangeBillNo() {
		// Source 950 is matched through changebillno BG-1, not through its own billno.
		stored("conm_xpurcontract", "id", 950L, "billno", "HT-1", "changebillno", "BG-1");
		DynamicObject change = bill("scc_change", "billno", "BG-1");
		change.getDynamicObjectCollection("attachentry").add(row("B", 0L, 501L));

		OperationHost.execute(new SccContractConfirmUploadOp(), false, change);

		assertEquals(950L, Host.onlyCall("fileSync")[1]);
	}

	/**
	 * Each file id is nested as attachment → fbasedataid → bd_attachment id, the shape the
	 * operation reads.
	 */
	private static DynamicObject row(String fileSource, long mappingId, Long... fileIds) {
		DynamicObject row = bill("attachentry", "filesource", fileSource, "mappingid", mappingId, "attachname", "file",
				"uploadtime", UPLOADED, "uploader", bill("bos_user", "id", 7L), "isconsult", "1", "remark", "note");
		for (Long fileId : fileIds) {
			row.getDynamicObjectCollection("attachment").add(bill("attachment", "fbasedataid", bill("bd_attachment", "id", fileId)));
		}
		return row;
	}
}
