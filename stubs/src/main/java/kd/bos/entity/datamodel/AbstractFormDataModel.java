// Stand-in for the platform class kd.bos.entity.datamodel.AbstractFormDataModel: a form's data over one DynamicObject.
package kd.bos.entity.datamodel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Meta;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public abstract class AbstractFormDataModel implements IDataModel {
    protected final FormView view;
    protected final String entity;
    private DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Set<String> changed = new LinkedHashSet<>();
    private int initLevel;

    protected AbstractFormDataModel(FormView view, String entity) {
        this.view = view;
        this.entity = entity;
        this.data = new DynamicObject(entity);
    }

    /** Stand-in: binds a loaded object as the form's data. */
    public void setDataEntity(DynamicObject data) {
        this.data = data;
        changed.clear();
        data.getDataEntityState().bizChanged().clear();
    }

    @Override
    public void createNewData() {
        DynamicObject o = new DynamicObject(entity);
        fill(o, Meta.of(entity).section("fields"));
        setDataEntity(o);
    }

    /** Sets the fields' "default" values on a new object, and gives its entries their "rows" new rows. */
    private static void fill(DynamicObject o, JSONObject fields) {
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            JSONObject def = (JSONObject) f.getValue();
            if (def.get("default") != null) {
                o.set(f.getKey(), convert(o.entityName(), f.getKey(), def.get("default")));
            }
            for (int i = 0; i < def.getIntValue("rows"); i++) {
                newRow(o.getDynamicObjectCollection(f.getKey()));
            }
        }
    }

    private static DynamicObject newRow(DynamicObjectCollection rows) {
        DynamicObject row = rows.addNew();
        row.set("seq", rows.size());
        String owner = row.entityName();
        JSONObject def = Meta.field(owner.substring(0, owner.lastIndexOf('.')), owner.substring(owner.lastIndexOf('.') + 1));
        if (def != null && def.getJSONObject("fields") != null) {
            fill(row, def.getJSONObject("fields"));
        }
        return row;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * includeEntry is ignored here, and the same bound object as getDataEntity() is returned. The
     * platform's model uses true to have entry rows loaded into the object it returns.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public kd.bos.entity.MainEntityType getDataEntityType() {
        return new kd.bos.entity.MainEntityType(entity);
    }

    /** The entry holding a field (or a sub-entry), by its own key; null for a header field. */
    private String entryOf(String key) {
        String path = Meta.of(entity).entryOf(key);
        return path == null ? null : path.substring(path.lastIndexOf('.') + 1);
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        Object value = entry == null ? data.get(key) : getValue(key, getEntryCurrentRowIndex(entry));
        return value == null && "boolean".equals(Meta.type(entity, key)) ? Boolean.FALSE : value;
    }

    @Override
    public Object getValue(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data.get(key);
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row < 0 || row >= rows.size() ? null : rows.get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        String entry = entryOf(key);
        DynamicObject target = entry == null ? data : getEntryEntity(entry).get(row);
        Object old = target.get(key);
        Object now = convert(target.entityName(), key, value);
        target.set(key, now);
        if (Values.eq(old, now)) {
            return;
        }
        // Each change that alters the value is also echoed through view.print as "set key[row] =
        // value". The platform's model writes no such trace.
        view.print("set " + key + (entry == null ? "" : "[" + row + "]") + " = " + Values.show(now));
        if (initLevel == 0) {
            changed.add(key);
            view.firePropertyChanged(new PropertyChangedArgs(() -> key,
                    new ChangeData[] {new ChangeData(target, entry == null ? 0 : row, old, now)}));
        }
    }

    /** A value as the field's kind keeps it: basedata as the target's object, dates as Date. */
    protected static Object convert(String owner, String key, Object value) {
        String type = Meta.type(owner, key);
        if ("basedata".equals(type) && value != null && !(value instanceof DynamicObject) && !Values.isEmpty(value)) {
            return load(Meta.target(owner, key), value);
        }
        if ("mulbasedata".equals(type) && !(value instanceof MulBasedataDynamicObjectCollection)) {
            MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection(owner + "." + key);
            Object[] pks = value == null ? new Object[0] : value instanceof Collection ? ((Collection<?>) value).toArray()
                    : value instanceof Object[] ? (Object[]) value : new Object[] {value};
            for (Object pk : pks) {
                DynamicObject picked = pk instanceof DynamicObject ? (DynamicObject) pk : load(Meta.target(owner, key), pk);
                DynamicObject row = rows.addNew();
                row.set("fbasedataid", picked);
                row.set("fbasedataid_id", picked.getPkValue());
            }
            return rows;
        }
        if ("date".equals(type)) {
            return Values.date(value);
        }
        if ("boolean".equals(type) && value != null) {
            return Values.bool(value);
        }
        return value;
    }

    private static DynamicObject load(String target, Object value) {
        DynamicObject o = Store.get().load(target, value);
        if (o == null) {
            o = new DynamicObject(target);
            o.set("id", value instanceof String ? Long.valueOf((String) value) : value);
        }
        return o;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        String parent = entryOf(entryKey);
        if (parent == null) {
            return data.getDynamicObjectCollection(entryKey);
        }
        // a sub-entry: the rows under the parent entry's current row
        DynamicObjectCollection parents = getEntryEntity(parent);
        int row = getEntryCurrentRowIndex(parent);
        return row < 0 || row >= parents.size() ? new DynamicObjectCollection(entryKey) : parents.get(row).getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        newRow(rows);
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    /** Inserts a new row at the index (rowData: the new row's values, or null); it becomes the current row. */
    @Override
    public int createNewEntryRow(String entryKey, int insertRow, DynamicObject rowData) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        DynamicObject row = newRow(rows);
        if (rowData != null) {
            rowData.values().forEach(row::set);
        }
        rows.add(insertRow, rows.remove(rows.size() - 1));
        renumber(rows);
        currentRows.put(entryKey, insertRow);
        return insertRow;
    }

    /** Creates one entry row per value of the setter's fields, with those values. */
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        int[] rows = batchCreateNewEntryRow(entryKey, setter.getCount());
        for (Map.Entry<String, List<Object>> field : setter.fieldValues().entrySet()) {
            for (int i = 0; i < field.getValue().size(); i++) {
                DynamicObject row = getEntryEntity(entryKey).get(rows[i]);
                row.set(field.getKey(), convert(row.entityName(), field.getKey(), field.getValue().get(i)));
            }
        }
        return rows;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        deleteEntryRows(entryKey, new int[] {row});
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entry.remove(sorted[i]);
        }
        renumber(entry);
        currentRows.put(entryKey, entry.isEmpty() ? -1 : 0);
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.put(entryKey, -1);
    }

    @Override
    public void moveEntryRowsUp(String entryKey, int[] rows) {
        List<DynamicObject> entry = getEntryEntity(entryKey);
        for (int row : rows) {
            if (row > 0) {
                Collections.swap(entry, row, row - 1);
            }
        }
        renumber(entry);
    }

    @Override
    public void moveEntryRowsDown(String entryKey, int[] rows) {
        List<DynamicObject> entry = getEntryEntity(entryKey);
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] < entry.size() - 1) {
                Collections.swap(entry, rows[i], rows[i] + 1);
            }
        }
        renumber(entry);
    }

    private static void renumber(List<DynamicObject> entry) {
        for (int i = 0; i < entry.size(); i++) {
            entry.get(i).set("seq", i + 1);
        }
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** Drops entry rows that hold no value but their seq. */
    @Override
    public void clearNoDataRow() {
        for (Object v : data.values().values()) {
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).removeIf(row -> row.values().entrySet().stream()
                        .allMatch(e -> "seq".equals(e.getKey()) || Values.isEmpty(e.getValue())));
            }
        }
    }

    @Override
    public void beginInit() {
        initLevel++;
    }

    @Override
    public void endInit() {
        initLevel = Math.max(0, initLevel - 1);
    }

    @Override
    public boolean getDataChanged() {
        return !changed.isEmpty() || !data.getDataEntityState().bizChanged().isEmpty();
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        if (!dataChanged) {
            changed.clear();
            data.getDataEntityState().bizChanged().clear();
        } else {
            changed.add("");
        }
    }

    @Override
    public String getChangeDesc() {
        return String.join(",", changed);
    }
}
