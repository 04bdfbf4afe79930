/*
 * Checks the four attachment-count upgrade plug-ins against the tables built by
 * scc_attachcount.sql. Each plug-in must count only attachments of its own bill type, write every
 * 2000-row page, and report a database failure instead of throwing. Tests seed ids into the bill
 * table, and also into the count table when the two differ. They store attachments in basedata
 * with the bill id as text, then read the counts back ordered by fid.
 */
package kd.scm.scc.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

class AttachCountUpgradeTest {
	private static final DBRoute SCM = new DBRoute("scm");
	private static final DBRoute BASEDATA = new DBRoute("basedata");

	@BeforeEach
	void createTables() {
		for (DBRoute route : new DBRoute[] {SCM, BASEDATA}) {
			// Dropping everything before rerunning the script stops rows from an earlier test
			// leaking in and keeps the script's create statements from clashing.
			DB.execute(route, "drop all objects");
			DB.execute(route, "runscript from 'classpath:/scc_attachcount.sql'");
		}
	}

	/**
	 * Each case supplies the plug-in, its bill type, the table ids are read from, the table counts
	 * go to, and the end of its log. Supplement and termination read and write one table.
	 */
	static Stream<Arguments> upgrades() {
		return Stream.of(
				arguments(new SccAttachCountUpgradePlugin(), "scc_purchase", "t_scc_contract", "t_scc_contract_s", "合同签章附件数升级完成。"),
				arguments(new SccChangeAttCntUpgradePlugin(), "scc_change", "t_scc_conchange", "t_scc_conchange_s", "合同变更单签章附件数升级完成。"),
				arguments(new SccSupleAttCntUpgradePlugin(), "scc_supplement", "t_scc_supplement", "t_scc_supplement", "补充协议签章附件数升级完成。"),
				arguments(new SccTermAttCntUpgradePlugin(), "scc_termination", "t_scc_contermination", "t_scc_contermination", "终止协议签章附件数升级完成。"));
	}

	@ParameterizedTest
	@MethodSource("upgrades")
	void countsOnlyTheAttachmentsOfItsBillType(IUpgradeService plugin, String billType, String billTable, String countTable,
			String done) {
		// Worked case: fid 1 has only two scc_other files, so it is never written and reads 0. Fid
		// 2 has one own file, giving 1. Fid 3 has three own files plus one other, giving 3.
		seedBills(billTable, countTable, 3);
		attach(billType, 2, 1);
		attach(billType, 3, 3);
		attach("scc_other", 1, 2);
		attach("scc_other", 3, 1);

		UpgradeResult result = plugin.beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");

		assertTrue(result.isSuccess());
		// Only the end of the log is fixed, so the plug-in may put other text before it.
		assertTrue(result.getLog().endsWith(done));
		assertEquals(Arrays.asList(0, 1, 3), counts(countTable));
	}

	@Test
	void writesEveryPageOfCounts() {
		for (Object[] upgrade : new Object[][] {{new SccAttachCountUpgradePlugin(), "scc_purchase", "t_scc_contract", "t_scc_contract_s"},
				{new SccChangeAttCntUpgradePlugin(), "scc_change", "t_scc_conchange", "t_scc_conchange_s"}}) {
			seedBills((String) upgrade[2], (String) upgrade[3], 2001);
			// Ids 1 to 2001 each get one attachment, which is one full page of 2000 plus one more
			// row. The count of ones falls short if the last partial batch is not written. Rows
			// from the first loop stay in the table, but their bill type keeps them out of the
			// second count.
			DB.execute(BASEDATA, "insert into t_bas_attachment select x, ? from system_range(1, 2001)", upgrade[1]);

			assertTrue(((IUpgradeService) upgrade[0]).beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql").isSuccess());
			assertEquals(2001, counts((String) upgrade[3]).stream().filter(count -> count == 1).count());
		}
	}

	@Test
	void missingTableFailsWithTheDatabaseMessage() {
		// With the attachment table gone, the basedata query fails and the exception message
		// becomes the error info. The name appears in upper case because H2 folds unquoted
		// identifiers that way.
		DB.execute(BASEDATA, "drop table t_bas_attachment");
		for (IUpgradeService plugin : new IUpgradeService[] {new SccAttachCountUpgradePlugin(), new SccChangeAttCntUpgradePlugin()}) {
			UpgradeResult result = plugin.beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");

			assertFalse(result.isSuccess());
			assertTrue(result.getErrorInfo().contains("T_BAS_ATTACHMENT"), result.getErrorInfo());
		}
	}

	private static void seedBills(String billTable, String countTable, int number) {
		DB.execute(SCM, "insert into " + billTable + " (fid) select x from system_range(1, ?)", number);
		if (!billTable.equals(countTable)) {
			DB.execute(SCM, "insert into " + countTable + " (fid) select x from system_range(1, ?)", number);
		}
	}

	private static void attach(String billType, long fid, int number) {
		for (int i = 0; i < number; i++) {
			// The id is stored as text to match the String cast of fid in the join.
			DB.execute(BASEDATA, "insert into t_bas_attachment (finterid, fbilltype) values (?, ?)", String.valueOf(fid), billType);
		}
	}

	/**
	 * Ordered by fid, so index i holds the count of fid i + 1.
	 */
	private static List<Integer> counts(String countTable) {
		List<Integer> counts = new ArrayList<>();
		for (Row row : DB.queryDataSet("test", SCM, "select fsignattachmentcount from " + countTable + " order by fid", null)) {
			counts.add(row.getInteger("fsignattachmentcount"));
		}
		return counts;
	}
}
