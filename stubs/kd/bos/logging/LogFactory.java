// Plain stand-in for the host platform's class: hands out a Log per class.
package kd.bos.logging;

public class LogFactory {
	public static Log getLog(Class<?> type) {
		return new Log(type.getName());
	}
}
