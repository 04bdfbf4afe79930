// Plain stand-in for the host platform's class: attachment panels kept in memory; pk ids match by their text.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentServiceHelper {
	/** Host side: the stored panels; the host may clear it. */
	public static final Map<String, List<Map<String, Object>>> PANELS = new HashMap<>();

	public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
		return new ArrayList<>(PANELS.getOrDefault(formId + "/" + pkId + "/" + attachKey, new ArrayList<>()));
	}

	public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
		PANELS.computeIfAbsent(formId + "/" + pkId + "/" + attachKey, key -> new ArrayList<>()).addAll(attachments);
	}
}
