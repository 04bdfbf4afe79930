package kd.scm.scc.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * 历史单据签章附件数升级
 *
 */
public class SccAttachCntUpgradeUtil {
	private static final int PAGE_SIZE = 2000;

	/**
	 * Reads the bill ids of billTable from the given database and the attachment counts of
	 * billType from the basedata database, then writes the counts into countTable in batches of
	 * PAGE_SIZE. Bills without attachments are not written. Returns false and appends the message
	 * on any exception.
	 */
	public static boolean upgrade(StringBuilder pProcessInfo, String dbKey, String billType, String billTable,
			String countTable) {
		// The dbKey route serves both the bill read and the count writes. Attachments always come
		// from basedata.
		DBRoute purdbRoute = new DBRoute(dbKey), basedataRoute = new DBRoute("basedata");
		// Bills with no attachment of billType drop out of the inner join below, so their stored
		// count is kept and not set to 0.
		String sql = "select finterid,count(finterid) count from t_bas_attachment where fbilltype = ? group by finterid";
		// 查询已有的单据和附件表
		try (DataSet totalData = DB.queryDataSet("SccAttachCntUpgradeUtil.upgrade", purdbRoute,
						"select fid from " + billTable, null);
				DataSet mainSet = totalData.select("cast(fid as String) fid");
				DataSet basAttach = DB.queryDataSet("SccAttachCntUpgradeUtil.upgrade", basedataRoute, sql,
						new Object[] {billType});
				DataSet rows = mainSet.join(basAttach, JoinType.INNER).on("fid", "finterid")
						.select(new String[] {"fid", "count"}).finish()) {
			String updateSql = "update " + countTable + " set fsignattachmentcount = ? where fid = ?";
			// 分页更新数据
			List<Object[]> parms = new ArrayList<>(16);
			for (Row row : rows) {
				// fid went through the join as text and is parsed back for the where clause. A
				// non-numeric fid throws and fails the whole upgrade.
				parms.add(new Object[] {row.getInteger("count"), Long.parseLong(row.getString("fid"))});
				// With 2001 rows this sends one batch of 2000, and the last row goes out in the
				// final batch.
				if (parms.size() == PAGE_SIZE) {
					DB.executeBatch(purdbRoute, updateSql, parms);
					parms = new ArrayList<>(16);
				}
			}
			if (!parms.isEmpty()) {
				DB.executeBatch(purdbRoute, updateSql, parms);
			}
			return true;
		} catch (Exception e) {
			// Batches sent before the failure stay written, because nothing here rolls them back.
			pProcessInfo.append(e.getMessage());
			return false;
		}
	}
}
