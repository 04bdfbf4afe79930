/*
 * Runs as an upgrade step before the SQL file executes. It updates signature attachment counts for
 * the scc_supplement entity and its t_scc_supplement table through SccAttachCntUpgradeUtil, which
 * writes its progress into a shared log buffer.
 */
package kd.scm.scc.opplugin;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.scm.scc.common.util.SccAttachCntUpgradeUtil;

/**
 * 补充协议附件数量升级
 */
public class SccSupleAttCntUpgradePlugin implements IUpgradeService {
	@Override
	public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		result.setEl("warning");
		// 日志信息记录
		StringBuilder pProcessInfo = new StringBuilder();
		try {
			// 采购合同补充协议升级
			boolean upgradeResult = SccAttachCntUpgradeUtil.upgrade(pProcessInfo, dbKey, "scc_supplement",
					"t_scc_supplement", "t_scc_supplement");
			// On failure the error info holds only the buffer up to this point. The completion
			// text is appended to the log whether the upgrade succeeded or not.
			if (upgradeResult) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setErrorInfo(pProcessInfo.toString());
			}
			result.setLog(pProcessInfo.append(
					ResManager.loadKDString("补充协议签章附件数升级完成。",
							"SccSupleAttCntUpgradePlugin_1", "scm-scc-opplugin")).toString());
			return result;
		} catch (Exception e) {
			// Any exception message is added to the buffer and rethrown as KDBizException, so the
			// step throws instead of returning a result.
			result.setErrorInfo(pProcessInfo.append(e.getMessage()).toString());
			result.setSuccess(false);
			throw new KDBizException(result.getErrorInfo());
		}
	}

}
