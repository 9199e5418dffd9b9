// Stand-in for the platform class kd.bos.print.service.BosPrintServiceHelper: a plain renderer. Each task's template
// (metadata/<template id, "/" as "_">.json: entity, plugins, widgets) gets the stored rows of its pk ids; its print plugins
// see afterLoadData, beforeOutputWidget and beforeExport; the rows are written as text to one file, a bos_attachment row.
package kd.bos.print.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.stub.Host;
import kd.bos.stub.Meta;
import kd.bos.stub.Store;

/**
 * Each task's stored rows, skipping ids with no stored row, go through afterLoadData; each row, or
 * one empty row when none loaded, is written followed by every widget's value after
 * beforeOutputWidget has its say. Only the first task's beforeExport name names the file; one text
 * from all tasks is saved and printed, and its attachment returned.
 */
public final class BosPrintServiceHelper {
    private BosPrintServiceHelper() {
    }

    public static PrtAttach execPrint(PrintWork work) {
        StringBuilder text = new StringBuilder();
        String fileName = null;
        for (PrintTask task : work.getTaskList()) {
            Meta tpl = Meta.of(task.getTplId().replace('/', '_'));
            List<DataRowSet> rows = new ArrayList<>();
            for (Object pk : task.getPkIds()) {
                DynamicObject o = Store.get().load(tpl.entity(), pk);
                if (o != null) {
                    rows.add(DataRowSet.of(o));
                }
            }
            List<AbstractPrintPlugin> plugins = new ArrayList<>();
            for (String name : tpl.plugins("plugins")) {
                try {
                    plugins.add((AbstractPrintPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            AfterLoadDataEvent loaded = new AfterLoadDataEvent(rows);
            plugins.forEach(p -> p.afterLoadData(loaded));
            for (DataRowSet row : rows.isEmpty() ? List.of(new DataRowSet()) : rows) {
                text.append(row).append('\n');
                for (Map.Entry<String, Object> w : tpl.section("widgets").entrySet()) {
                    BeforeOutputWidgetEvent widget = new BeforeOutputWidgetEvent(w.getKey(), row.getField(w.getValue().toString()));
                    plugins.forEach(p -> p.beforeOutputWidget(widget));
                    text.append("widget ").append(w.getKey()).append(": ").append(widget.getOutputValue()).append('\n');
                }
            }
            BeforeExportEvent export = new BeforeExportEvent(tpl.json().getString("name"));
            plugins.forEach(p -> p.beforeExport(export));
            fileName = fileName == null ? export.getFileTplName() : fileName;
        }
        String taskId = String.valueOf(Store.get().nextId());
        String name = fileName + "." + work.getExpType();
        DynamicObject file = new DynamicObject("bos_attachment");
        file.set("entity", "print");
        file.set("pk", taskId);
        file.set("uid", String.valueOf(Store.get().nextId()));
        file.set("name", name);
        file.set("url", "print/" + taskId + "/" + name);
        file.set("type", work.getExpType());
        file.set("content", text.toString());
        Store.get().save("bos_attachment", file);
        Host.print("[print] " + name + "\n" + text);
        PrtAttach attach = new PrtAttach(taskId);
        attach.getAttachDetail().add(new PrtAttach.AttachDetail(file.getString("uid"), name, file.getString("url")));
        return attach;
    }
}
