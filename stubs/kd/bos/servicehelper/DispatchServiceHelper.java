// Plain stand-in for the host platform's class: the remote application is not rebuilt, so each
// call is only kept, in order, for the host to read back.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

public class DispatchServiceHelper {
	/** Host side: each call as {cloudId, appId, serviceName, methodName, params}. */
	public static final List<Object[]> CALLS = new ArrayList<>();

	public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
			Object... params) {
		CALLS.add(new Object[] {cloudId, appId, serviceName, methodName, params});
		// Always null, unlike the platform, which returns the method's result.
		return null;
	}
}
