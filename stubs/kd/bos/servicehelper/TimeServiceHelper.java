// Plain stand-in for the host platform's class: the server time is this machine's time.
package kd.bos.servicehelper;

import java.util.Date;

public class TimeServiceHelper {
	public static Date now() {
		return new Date();
	}
}
