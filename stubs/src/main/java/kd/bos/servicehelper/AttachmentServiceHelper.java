// Stand-in for the platform class kd.bos.servicehelper.AttachmentServiceHelper: attachments are rows of bos_attachment in the
// store (entity, pk, panel, uid, name, url, size); the file service keeps the url it is given.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class AttachmentServiceHelper {
    private static final String TABLE = "bos_attachment";
    private static final String[] KEYS = {"uid", "name", "url", "size", "type"};

    private AttachmentServiceHelper() {
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panelKey, boolean withTempUrl) {
        List<Map<String, Object>> out = new ArrayList<>();
        QFilter filter = new QFilter("entity", "=", formId).and("pk", "=", String.valueOf(pkId)).and("panel", "=", panelKey);
        for (DynamicObject row : Store.get().query(TABLE, filter.toArray(), null)) {
            Map<String, Object> attachment = new LinkedHashMap<>();
            for (String key : KEYS) {
                attachment.put(key, row.get(key));
            }
            out.add(attachment);
        }
        return out;
    }

    public static void upload(String formId, Object pkId, String panelKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            DynamicObject row = new DynamicObject(TABLE);
            row.set("entity", formId);
            row.set("pk", String.valueOf(pkId));
            row.set("panel", panelKey);
            for (String key : KEYS) {
                row.set(key, attachment.get(key));
            }
            Store.get().save(TABLE, row);
        }
    }

    public static void remove(String formId, Object pkId, Object uid) {
        Store.get().delete(TABLE, new QFilter("entity", "=", formId).and("pk", "=", String.valueOf(pkId))
                .and("uid", "=", uid).toArray());
    }

    /** Keeps the uploaded file: its url becomes its path in the file service. */
    public static String saveTempToFileService(String tempUrl, String appId, String formId, Object pkId, String name) {
        return tempUrl.replace("tempfile/", "attachment/");
    }
}
