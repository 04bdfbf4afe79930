/*
 * Backfills the signature attachment count of existing contracts during an upgrade.
 * beforeExecuteSqlWithResult runs upgrade, which reads every contract id from the dbKey database
 * and counts scc_purchase attachment rows per bill in the basedata database. It then inner-joins
 * the two result sets in memory and writes each count into t_scc_contract_s in batches of
 * PAGE_SIZE. Progress and error text pass between the two methods through one shared
 * StringBuilder.
 */
package kd.scm.scc.opplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinDataSet;
import kd.bos.algo.JoinType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 历史的合同数据更新附件数
 *
 */
public class SccAttachCountUpgradePlugin implements IUpgradeService {
	/**
	 * Rows per batch update, so 4500 matched contracts are written as 2000, 2000 and 500.
	 */
	private static final int PAGE_SIZE = 2000;

	@Override
	public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		result.setEl("warning");
		StringBuilder pProcessInfo = new StringBuilder();

		try {
			boolean upgradeResult = upgrade(pProcessInfo, dbKey);
			if (upgradeResult) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setErrorInfo(pProcessInfo.toString());
			}
			result.setLog(
					pProcessInfo.append(ResManager.loadKDString("合同签章附件数升级完成。", "SccAttachCountUpgradePlugin_1", "scm-scc-opplugin")).toString());
			return result;
		} catch (Exception e) {
			result.setErrorInfo(pProcessInfo.append(e.getMessage()).toString());
			result.setSuccess(false);
			throw new KDBizException(result.getErrorInfo());
		}
	}

	private boolean upgrade(StringBuilder pProcessInfo, String dbKey) {
		DBRoute purdbRoute = new DBRoute(dbKey), basedataRoute = new DBRoute("basedata");
		DataSet totalData = null, mainSet = null, basAttach = null, rows = null;
		// 查询已有的合同单据
		try {
			String sqlAll = "select fid from t_scc_contract";
			totalData = DB.queryDataSet("SccAttachCountUpgradePlugin.beforeExecuteSqlWithResult",
					purdbRoute, sqlAll, null);
			// Casts fid to a String column, the form used for the join with finterid and as the
			// countMap key; it is parsed back to long for the update.
			mainSet = totalData.select("cast(fid as String) fid");
			// 查询附件表
			String attachSql = "select finterid,count(finterid) count from t_bas_attachment where fbilltype = 'scc_purchase' group by finterid";
			basAttach = DB.queryDataSet("SccAttachCountUpgradePlugin.beforeExecuteSqlWithResult",
					basedataRoute, attachSql, null);
			// The inner join keeps only contracts that have at least one attachment, so contracts
			// without any keep their stored count.
			JoinDataSet resultDataset = mainSet.join(basAttach, JoinType.INNER);
			resultDataset.on("fid", "finterid");
			JoinDataSet resultSet = resultDataset.select(new String[]{"fid", "count"});
			rows = resultSet.finish();
			HashMap<String, Integer> countMap = new HashMap<>();
			List<String> idList = new ArrayList<>(16);
			rows.forEach(row -> {
				idList.add(row.getString("fid"));
				countMap.put(row.getString("fid"), row.getInteger("count"));
			});
			int count = idList.size();
			// Ceiling division: 4500 ids give 4500 / 2000 = 2, plus 1 for the remainder, so 3
			// pages.
			int totalPages = count / PAGE_SIZE;
			if(count % PAGE_SIZE != 0) {
				totalPages = totalPages + 1;
			}
			// 分页更新数据
			for(int pageIndex = 0; pageIndex < totalPages; pageIndex++) {
				List<String> subIdList;
				// The last page may be short: for page 2 of 4500 ids, 3 * 2000 = 6000 exceeds
				// 4500, so the slice runs from 4000 to 4500.
				if((pageIndex + 1) * PAGE_SIZE > idList.size()) {
					subIdList = idList.subList(pageIndex * PAGE_SIZE, idList.size());
				} else {
					subIdList = idList.subList(pageIndex * PAGE_SIZE, (pageIndex + 1) * PAGE_SIZE);
				}
				if(subIdList.isEmpty()) {
					continue;
				}
				List<Object[]> parms = new ArrayList<>(subIdList.size());
				for(String fid : subIdList) {
					// Parameter order matches the placeholders in updateData: the count first,
					// then the contract id as a long.
					parms.add(new Object[] {countMap.get(fid), Long.parseLong(fid)});
				}
				updateData(purdbRoute, parms);
			}
			return true;
		} catch (Exception e) {
			pProcessInfo.append(e.getMessage());
			return false;
		} finally {
			// Closes each query result that was opened, whether upgrade succeeded or failed.
			for (DataSet set : new DataSet[] {totalData, mainSet, basAttach, rows}) {
				if (set != null) {
					set.close();
				}
			}
		}
	}
	
	
	private void updateData(DBRoute dbRoute, List<Object[]> parms) {
		// 更新合同单据附件数
		DB.executeBatch(dbRoute, "update t_scc_contract_s set fsignattachmentcount = ? where fid = ?", parms);
	}
}
