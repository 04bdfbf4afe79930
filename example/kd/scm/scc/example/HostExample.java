/*
 * Seeds the attachment, bill and count tables in the scm and basedata databases, then runs the
 * purchase-contract attachment-count upgrade and prints the counts it wrote. It then saves
 * suppliers and purchaser contracts, attaches sign files to those contracts, saves two
 * supplier-side contracts that point at them by srcid, and prints each saved partner, count and
 * copied files. The confirm that follows reuses the same contract objects, and each remote call it
 * records is printed last. The steps must run in this order: the save can only find partners and
 * files that were stored and uploaded before it.
 */
package kd.scm.scc.example;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.plugin.OperationHost;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.scc.opplugin.SccAttachCountUpgradePlugin;
import kd.scm.scc.opplugin.SccContractConfirmOp;
import kd.scm.scc.opplugin.SccContractSaveOp;

/**
 * Does the host platform's part on the stand-in in stubs/: creates and seeds the databases and
 * the bill store, runs one upgrade service and one save and confirm of two contracts, and prints
 * what changed.
 */
public class HostExample {

	public static void main(String[] args) {
		DBRoute scm = new DBRoute("scm"), basedata = new DBRoute("basedata");
		for (DBRoute route : new DBRoute[] {scm, basedata}) {
			// The same script creates the tables on both routes, so each database gets the full
			// set even though each uses only some of them.
			DB.execute(route, "runscript from 'classpath:/scc_attachcount.sql'");
		}
		// Ids are read from t_scc_contract but counts are written to t_scc_contract_s, so both
		// tables need the same three ids.
		DB.execute(scm, "insert into t_scc_contract (fid) values (1), (2), (3)");
		DB.execute(scm, "insert into t_scc_contract_s (fid) values (1), (2), (3)");
		// finterid holds text, which is why the upgrade casts fid to String before joining. The
		// expected result is fid 1 → 2 and fid 3 → 1. Fid 2's only row is scc_change, which the
		// bill-type filter drops, so fid 2 is not written and keeps its seeded value.
		DB.execute(basedata, "insert into t_bas_attachment values ('1', 'scc_purchase'), ('1', 'scc_purchase'), "
				+ "('3', 'scc_purchase'), ('2', 'scc_change')");
		UpgradeResult result = new SccAttachCountUpgradePlugin().beforeExecuteSqlWithResult("1.0", "1", "scm", null);
		System.out.println("upgrade: success=" + result.isSuccess() + ", log=" + result.getLog());
		for (Row row : DB.queryDataSet("HostExample", scm, "select fid, fsignattachmentcount from t_scc_contract_s order by fid", null)) {
			System.out.println("  t_scc_contract_s fid " + row.getString("fid") + ": fsignattachmentcount " + row.getInteger("fsignattachmentcount"));
		}

		// The operations send this user id with their remote calls.
		RequestContext.get().setCurrUserId(1001L);
		// Suppliers 10 and 11 map to partners 7001 and 7002. Contracts 900 and 901 are the
		// purchaser sources that the srcid values below refer to.
		SaveServiceHelper.save(new DynamicObject[] {bill("bd_supplier", "id", 10L, "bizpartner", 7001L), bill("bd_supplier", "id", 11L, "bizpartner", 7002L),
				bill("conm_purcontract", "id", 900L, "billno", "HT-001"), bill("conm_purcontract", "id", 901L, "billno", "HT-002")});
		// Contract 900 gets two files and 901 gets one, so the saved counts should be 2 and 1.
		for (Object[] file : new Object[][] {{900L, "seal.pdf"}, {900L, "terms.pdf"}, {901L, "seal.pdf"}}) {
			AttachmentServiceHelper.upload("conm_purcontract", file[0], "signattachment",
					Collections.singletonList(Collections.singletonMap("name", file[1])));
		}
		DynamicObject[] contracts = {bill("scc_purchase", "billno", "HT-001", "supplier_id", 10L, "srcid", "900"),
				bill("scc_purchase", "billno", "HT-002", "supplier_id", 11L, "srcid", "901")};
		// The loop below reads each contract's id after this call, so it relies on the save
		// filling in id on the objects passed.
		OperationHost.execute(new SccContractSaveOp(), true, contracts);
		for (DynamicObject contract : contracts) {
			DynamicObject saved = QueryServiceHelper.queryOne("scc_purchase", "billno,bizpartner_id,signattachmentcount",
					new QFilter("id", "=", contract.getLong("id")).toArray());
			System.out.println("saved " + saved.getString("billno") + ": bizpartner_id " + saved.getLong("bizpartner_id")
					+ ", signattachmentcount " + saved.getLong("signattachmentcount") + ", signattachment copied "
					+ AttachmentServiceHelper.getAttachments("scc_purchase", saved.getLong("id"), "signattachment"));
		}
		// Confirm is expected to send one operateInfoSync call carrying source ids 900 and 901.
		OperationHost.execute(new SccContractConfirmOp(), false, contracts);
		for (Object[] call : DispatchServiceHelper.CALLS) {
			// The first four entries of each recorded call are its route and method name. The
			// fifth is the parameter array, printed in full.
			System.out.println("sent " + Arrays.asList(call).subList(0, 4) + " " + Arrays.deepToString((Object[]) call[4]));
		}
	}

	/**
	 * Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException on
	 * the last name.
	 */
	private static DynamicObject bill(String entityName, Object... namesAndValues) {
		DynamicObject bill = new DynamicObject(entityName);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			bill.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return bill;
	}
}
