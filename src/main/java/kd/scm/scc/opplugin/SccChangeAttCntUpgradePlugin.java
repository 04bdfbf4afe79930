/*
 * Delegates the signature attachment count upgrade for contract change bills to
 * SccAttachCntUpgradeUtil. It passes the scc_change bill type and the t_scc_conchange and
 * t_scc_conchange_s tables, then packs the outcome into an UpgradeResult.
 */
package kd.scm.scc.opplugin;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.scm.scc.common.util.SccAttachCntUpgradeUtil;

/**
 * 历史的合同变更单数据更新附件数
 *
 */
public class SccChangeAttCntUpgradePlugin implements IUpgradeService {

	@Override
	public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		result.setEl("warning");
		StringBuilder pProcessInfo = new StringBuilder();

		try {
			// A false return marks the result failed, with the buffered text as error info. The
			// completion text is logged either way, and an exception is rethrown as
			// KDBizException.
			boolean upgradeResult = SccAttachCntUpgradeUtil.upgrade(pProcessInfo, dbKey, "scc_change", "t_scc_conchange", "t_scc_conchange_s");
			if (upgradeResult) {
				result.setSuccess(true);
			} else {
				result.setSuccess(false);
				result.setErrorInfo(pProcessInfo.toString());
			}
			result.setLog(pProcessInfo.append(ResManager.loadKDString("合同变更单签章附件数升级完成。", "SccChangeAttCntUpgradePlugin_2", "scm-scc-opplugin")).toString());
			return result;
		} catch (Exception e) {
			result.setErrorInfo(pProcessInfo.append(e.getMessage()).toString());
			result.setSuccess(false);
			throw new KDBizException(result.getErrorInfo());
		}
	}

}
