// Stand-in for the platform class kd.bos.form.control.AttachmentPanel: the attachments a form shows in a panel, as maps
// (uid, name, url, size); files stay where the host facade puts them.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> attachmentData = new ArrayList<>();
    private final List<UploadListener> uploadListeners = listeners();

    /** A copy: callers remove attachments while walking it. */
    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>(attachmentData);
    }

    public void remove(Map<String, Object> attachment) {
        attachmentData.remove(attachment);
        ((kd.bos.mvc.form.FormView) view).print("remove attachment " + key + " " + attachment.get("name"));
    }

    public void bindData(List<Map<String, Object>> data) {
        attachmentData.clear();
        attachmentData.addAll(data);
    }

    public void upload(List<Map<String, Object>> data) {
        attachmentData.addAll(data);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    public List<UploadListener> uploadListeners() {
        return uploadListeners;
    }
}
