// Plain stand-in for the host platform's interface: a service the platform calls once at upgrade time.
package kd.bos.service.upgrade;

public interface IUpgradeService {
	UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
