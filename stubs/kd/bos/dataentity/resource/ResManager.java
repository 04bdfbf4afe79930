// Plain stand-in for the host platform's class: no language packs, so the text is returned as given.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String resId, String project, Object... args) {
		return text;
	}
}
