package kd.scm.scc.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * 协同单据附件复制
 *
 */
public class SccAttachMentUtil {

	/**
	 * Uploads copies of the attachments on the source bill's panel to the target bill's panel.
	 * Nothing is uploaded when the source panel is empty.
	 */
	public static void copyAttachMent(String srcEntity, String srcId, String srcAttachKey, String tarEntity, long tarId,
			String tarAttachKey) {
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(srcEntity, srcId, srcAttachKey);
		List<Map<String, Object>> copies = new ArrayList<>(attachments.size());
		for (Map<String, Object> attachment : attachments) {
			// This is a shallow copy, so values nested inside an attachment map are still shared
			// with the source.
			copies.add(new HashMap<>(attachment));
		}
		// An empty source leaves the target panel as it is rather than uploading an empty list.
		if (!copies.isEmpty()) {
			AttachmentServiceHelper.upload(tarEntity, tarId, tarAttachKey, copies);
		}
	}
}
