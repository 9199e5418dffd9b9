// Stand-in for another application's entry import engine (kd.hrmp.hies): imports the rows of a small CSV file into an
// entry of an open form, firing the form's import plugins' events in the engine's order.
package kd.hrmp.hies.entry.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.datamodel.KeyValue;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Meta;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterInitContextArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterParseBillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

public final class EntryImporter {
    private static final String SHEET = "Sheet1";

    private EntryImporter() {
    }

    /**
     * Imports CSV text into the form's entry: the template's columns are the entry's fields as the plugins change them;
     * the text's first line names its columns (each template column must be there), each further line is a row (an
     * empty cell is absent). Rows a validator logs are dropped; the rest fill new entry rows with the values of the
     * entry's fields (a basedata value by its "id"). Returns the log.
     */
    public static ImportLog importEntry(FormView view, String entryKey, String csv) {
        List<HREntryImportPlugin> plugins = view.plugins(HREntryImportPlugin.class);
        Consumer<Consumer<HREntryImportPlugin>> fire = event -> plugins.forEach(event);
        ImportLog log = new ImportLog();
        List<ImportBillData> rows = new ArrayList<>();
        fire.accept(p -> p.afterInitContext((AfterInitContextArgs) new AfterInitContextArgs().with(view, rows)));
        JSONObject fields = Meta.field(view.getEntityId(), entryKey).getJSONObject("fields");
        BeforeCreateHeaderColumnEventArgs header = new BeforeCreateHeaderColumnEventArgs();
        header.with(view, rows);
        for (String key : fields.keySet()) {
            String name = fields.getJSONObject(key).getString("name");
            header.getHeaderWriterFormats().add(new KeyValue(key, name == null ? key : name, new Object[0], header.getHeaderWriterFormats().size()));
        }
        fire.accept(p -> p.beforeCreateHeaderColumn(header));
        fire.accept(p -> p.beforeTemplateValidate((BeforeTemplateValidateEventArgs) new BeforeTemplateValidateEventArgs().with(view, rows)));
        String[] lines = csv.trim().split("\\r?\\n");
        List<String> names = Arrays.asList(lines[0].trim().split("\\s*,\\s*", -1));
        for (KeyValue column : header.getHeaderWriterFormats()) {
            if (!names.contains(column.name)) {
                log.writeRowLog(SHEET, 1, 1, "模板不匹配，缺少列：" + column.name);
                return printed(view, entryKey, log, 0);
            }
        }
        for (int r = 1; r < lines.length; r++) {
            String[] cells = lines[r].split(",", -1);
            JSONObject row = new JSONObject();
            for (KeyValue column : header.getHeaderWriterFormats()) {
                int at = names.indexOf(column.name);
                if (at < cells.length && !cells[at].trim().isEmpty()) {
                    row.put(column.key, cells[at].trim());
                }
            }
            JSONObject data = new JSONObject();
            data.put(entryKey, row);
            rows.add(new ImportBillData(SHEET, r + 1, r + 1, data));
        }
        fire.accept(p -> p.afterParseBillData((AfterParseBillDataEventArgs) new AfterParseBillDataEventArgs().with(view, rows)));
        fire.accept(p -> p.beforeQueryRefBd((BeforeQueryRefBdEventArgs) new BeforeQueryRefBdEventArgs().with(view, rows)));
        fire.accept(p -> p.afterQueryRefBd((AfterQueryRefBdEventArgs) new AfterQueryRefBdEventArgs().with(view, rows)));
        fire.accept(p -> p.beforeValidate((BeforeValidateEventArgs) new BeforeValidateEventArgs().with(view, rows)));
        BeforeInitValidatorEventArgs init = new BeforeInitValidatorEventArgs();
        init.with(view, rows);
        fire.accept(p -> p.beforeInitValidator(init));
        for (ValidatorOrderEnum order : ValidatorOrderEnum.values()) {
            for (AbstractEntryValidateHandler validator : init.validators().values()) {
                if (validator.setValidatorRole() == order) {
                    validator.validate(rows, log);
                }
            }
        }
        fire.accept(p -> p.afterValidate((AfterValidateEventArgs) new AfterValidateEventArgs().with(view, rows)));
        List<ImportBillData> good = new ArrayList<>();
        rows.stream().filter(row -> !log.failed(row.getStartIndex())).forEach(good::add);
        fire.accept(p -> p.beforeBackFillData((BeforeBackFillDataEventArgs) new BeforeBackFillDataEventArgs().with(view, good)));
        for (ImportBillData row : good) {
            int at = view.getModel().createNewEntryRow(entryKey);
            for (Map.Entry<String, Object> value : row.getData().getJSONObject(entryKey).entrySet()) {
                if (fields.containsKey(value.getKey())) {
                    Object v = value.getValue();
                    view.getModel().setValue(value.getKey(), v instanceof JSONObject ? ((JSONObject) v).get("id") : v, at);
                }
            }
        }
        fire.accept(p -> p.afterBackFillData((AfterBackFillDataEventArgs) new AfterBackFillDataEventArgs().with(view, good)));
        return printed(view, entryKey, log, good.size());
    }

    private static ImportLog printed(FormView view, String entryKey, ImportLog log, int imported) {
        view.print("import " + entryKey + ": " + imported + " rows imported, " + log.messages().size() + " errors");
        log.messages().forEach(m -> view.print("import error: " + m));
        return log;
    }
}
