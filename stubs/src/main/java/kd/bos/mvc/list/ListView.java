// Stand-in for the platform's list view: opens the list of an entity, fires the list plugins' events and shows the rows
// that pass the filters, in order; the host facade selects rows, clicks hyperlinks and uses the filter panel.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListOperationColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Meta;
import kd.bos.stub.Operations;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class ListView extends FormView implements IListView {
    private final ListShowParameter listParameter;
    private final List<FilterColumn> filterColumns = new ArrayList<>();
    private final List<FilterColumn> fastColumns = new ArrayList<>();
    private final List<FilterColumn> schemeColumns = new ArrayList<>();
    private final List<QFilter> panelFilters = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();
    private ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private Object focusPk;

    private final List<IListColumn> columns = new ArrayList<>();
    private final List<Map<String, Object>> cells = new ArrayList<>();
    private java.util.function.Consumer<ListSelectedRowCollection> onPick;

    public ListView(ListShowParameter parameter, FormView parent) {
        super(parameter, parent, parameter.getFormId() != null && !"bos_list".equals(parameter.getFormId())
                ? parameter.getFormId() : parameter.getBillFormId());
        this.listParameter = parameter;
        if (parameter.getFormId() == null) {
            parameter.setFormId(parameter.getBillFormId());
        }
    }

    /** The list form's list plugins, then those the bill form registers on its list when the list form is another. */
    @Override
    protected List<String> pluginNames() {
        List<String> names = meta.plugins("listPlugins");
        if (!meta.number().equals(getBillFormId())) {
            names.addAll(Meta.of(getBillFormId()).plugins("listPlugins"));
        }
        return names;
    }

    @Override
    protected boolean open() {
        if (!super.open()) {
            return false;
        }
        if (meta.json().getJSONArray("listColumns") != null) {
            for (Object c : meta.json().getJSONArray("listColumns")) {
                String key = c instanceof JSONObject ? ((JSONObject) c).getString("key") : c.toString();
                ListColumn column = c instanceof JSONObject && ((JSONObject) c).getBooleanValue("operation")
                        ? new ListOperationColumn(key) : new ListColumn(key);
                column.setHyperlink(c instanceof JSONObject && ((JSONObject) c).getBooleanValue("hyperlink"));
                columns.add(column);
            }
        }
        BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(this, columns);
        eachList(p -> p.beforeCreateListColumns(columnArgs));
        JSONObject filters = meta.section("listFilters");
        for (String field : filters.keySet()) {
            String target = basedataTarget(field);
            FilterColumn column = target == null ? new FilterColumn(field) : new CommonBaseDataFilterColumn();
            column.setFieldName(field);
            Object def = filters.getJSONObject(field).get("default");
            column.setDefaultValue(def == null ? null : def.toString());
            if (target != null) {
                // the combo items: the target's rows that pass the filters the plugins add for this column
                List<QFilter> itemFilters = new ArrayList<>();
                SetFilterEvent itemEvent = new SetFilterEvent(column, itemFilters, null);
                eachList(p -> p.filterColumnSetFilter(itemEvent));
                for (DynamicObject o : Store.get().query(target, itemFilters.toArray(new QFilter[0]), "id")) {
                    ((CommonBaseDataFilterColumn) column).getComboItems().add(
                            new ComboItem(new LocaleString(o.getString("name")), o.getString("id")));
                }
            }
            filterColumns.add(column);
        }
        for (String field : meta.plugins("listFastFilters")) {
            fastColumns.add(new FilterColumn(field));
        }
        for (String field : meta.plugins("listSchemeFilters")) {
            schemeColumns.add(new FilterColumn(field));
        }
        FilterContainerInitArgs init = new FilterContainerInitArgs(this, filterColumns, fastColumns, schemeColumns);
        eachList(p -> p.filterContainerInit(init));
        for (FilterColumn column : filterColumns) {
            if (!Values.isEmpty(column.getDefaultValue())) {
                panelFilters.add(new QFilter(filterPath(column.getFieldName()), "=", column.getDefaultValue()));
            }
        }
        refresh();
        return true;
    }

    @Override
    protected void loadData() {
        model.createNewData();
        each(p -> p.afterCreateNewData(new java.util.EventObject(this)));
    }

    /** The entity a basedata filter column ("org.number") lists, or null for a plain column. */
    private String basedataTarget(String field) {
        int dot = field.indexOf('.');
        return dot < 0 ? null : kd.bos.stub.Meta.target(getBillFormId(), field.substring(0, dot));
    }

    /** A basedata filter column's value is the picked item's id. */
    private String filterPath(String field) {
        return basedataTarget(field) == null ? field : field.substring(0, field.indexOf('.')) + ".id";
    }

    private void eachList(java.util.function.Consumer<AbstractListPlugin> event) {
        each(p -> {
            if (p instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) p);
            }
        });
    }

    // ---- IListView ----

    @Override
    public String getBillFormId() {
        return listParameter.getBillFormId() != null ? listParameter.getBillFormId() : meta.entity();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return selected.stream().filter(r -> Values.eq(r.getPrimaryKeyValue(), focusPk)).findFirst().orElse(null);
    }

    @Override
    public Object getFocusRowPkId() {
        return focusPk;
    }

    /** Queries the rows again: setFilter, beforeCreateListDataProvider, then the rows that pass every filter. */
    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>(listParameter.getListFilterParameter().getQFilters());
        filters.addAll(panelFilters);
        Object searchDate = listParameter.getCustomParam("searchdate");
        if (searchDate != null) {
            // an HR base data F7 given a search date lists the versions in effect on that date
            filters.add(QFilter.isNull("bsed").or("bsed", "<=", searchDate));
            filters.add(QFilter.isNull("bsled").or("bsled", ">=", searchDate));
        }
        SetFilterEvent event = new SetFilterEvent(this, filters, listParameter.getListFilterParameter().getOrderBy());
        eachList(p -> p.setFilter(event));
        BeforeCreateListDataProviderArgs provider = new BeforeCreateListDataProviderArgs(this);
        eachList(p -> p.beforeCreateListDataProvider(provider));
        filters.addAll(event.getCustomQFilters());
        filters.addAll(provider.providerFilters());
        // Every matching row is fetched and packaged at once, with no paging, unlike the platform
        // list, which loads a page at a time.
        rows = Store.get().query(Meta.of(getBillFormId()).entity(), filters.toArray(new QFilter[0]),
                event.getOrderBy());
        StringBuilder shown = new StringBuilder();
        cells.clear();
        for (DynamicObject row : rows) {
            shown.append(shown.length() == 0 ? "" : "; ").append(row.getPkValue());
            Map<String, Object> cellsOfRow = new java.util.HashMap<>();
            cells.add(cellsOfRow);
            for (IListColumn c : columns) {
                if (c.getVisible() != 0) {
                    Object v = Store.first(row, c.getListFieldKey());
                    PackageDataEvent cell = new PackageDataEvent(new AbstractColumnDesc(c.getListFieldKey()), row,
                            Values.show(v != null ? v : Store.first(row, c.getListFieldKey().replace('_', '.'))));
                    eachList(p -> p.packageData(cell));
                    cellsOfRow.put(c.getListFieldKey(), cell.getFormatValue());
                    shown.append(' ').append(cell.getFormatValue());
                }
            }
        }
        // Where the platform sends the packaged rows to the client, this stub only prints the row
        // count, pks and formatted cells.
        print(rows.size() + " rows: " + (columns.isEmpty() ? Values.show(rows) : shown));
    }

    @Override
    public void clearSelection() {
        selected = new ListSelectedRowCollection();
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return selected;
    }

    /** List operations work on the selected rows; new opens the bill form, refresh queries again. */
    @Override
    protected OperationResult runOperation(String key, String kind, OperateOption option) {
        if ("refresh".equals(kind)) {
            refresh();
            return new OperationResult();
        }
        if ("new".equals(kind)) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(getBillFormId());
            bill.setStatus(OperationStatus.ADDNEW);
            showForm(bill);
            return new OperationResult();
        }
        List<DynamicObject> objects = new ArrayList<>();
        for (Object pk : selected.getPrimaryKeyValues()) {
            DynamicObject o = Store.get().load(getBillFormId(), pk);
            if (o != null) {
                objects.add(o);
            }
        }
        return Operations.execute(getBillFormId(), key, objects.toArray(new DynamicObject[0]), option);
    }

    // ---- what the host facade does as a user ----

    /** The text a shown row's column displays. */
    public Object cell(int row, String columnKey) {
        return cells.get(row).get(columnKey);
    }

    /** The rows the list shows. */
    public List<DynamicObject> rows() {
        return rows;
    }

    /** Selects rows by pk; the first becomes the focused row. */
    public ListView select(Object... pks) {
        selected = new ListSelectedRowCollection();
        for (Object pk : pks) {
            selected.add(new ListSelectedRow(pk));
        }
        focusPk = pks.length == 0 ? null : pks[0];
        return this;
    }

    public List<IListColumn> columns() {
        return columns;
    }

    public void onPick(java.util.function.Consumer<ListSelectedRowCollection> onPick) {
        this.onPick = onPick;
    }

    /** Picks rows in a lookup list: returns them to the opener (its F7 field or close callback) and closes. */
    public void pick(Object... pks) {
        select(pks);
        returnDataToParent(selected);
        if (onPick != null && !selected.isEmpty()) {
            onPick.accept(selected);
        }
        close();
    }

    /** Clicks the hyperlink of a row's column. */
    public ListView hyperlink(String fieldName, Object pk) {
        if (columns.stream().anyMatch(c -> c.getListFieldKey().equals(fieldName) && !c.isHyperlink())) {
            print("no hyperlink on " + fieldName);
            return this;
        }
        select(pk);
        int row = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (Values.eq(rows.get(i).getPkValue(), pk)) {
                row = i;
            }
        }
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(this, fieldName, row));
        eachList(p -> p.billListHyperLinkClick(args));
        return this;
    }

    /** Opens the F7 of a filter-panel column; gives the custom params the plugins set. */
    public Map<String, Object> filterF7(String fieldName) {
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(this, fieldName);
        eachList(p -> p.filterContainerBeforeF7Select(event));
        print("filter F7 " + fieldName + " params " + event.getCustomParams());
        return event.getCustomParams();
    }

    /** Sets a filter-panel value (null clears it) and queries again. */
    public ListView filter(String fieldName, Object value) {
        panelFilters.removeIf(f -> f.getProperty().equals(filterPath(fieldName)));
        if (value != null) {
            panelFilters.add(new QFilter(filterPath(fieldName), value instanceof java.util.Collection ? "in" : "=", value));
        }
        refresh();
        return this;
    }

    public List<FilterColumn> filterColumns() {
        return filterColumns;
    }

    /** The fast (search box) and the scheme filter columns, as the plugins left them. */
    public List<FilterColumn> fastFilterColumns() {
        return fastColumns;
    }

    public List<FilterColumn> schemeFilterColumns() {
        return schemeColumns;
    }
}
