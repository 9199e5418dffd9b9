// Stand-in for the platform's report form view: a form (metadata kind "report") whose query runs as the platform's
// report engine does: the form plugins' verifyQuery and beforeQuery, the data plugin's (metadata "dataPlugin")
// getColumns, the form plugins' setSortAndFilter, queryBatchBy and one query per batch of its rows, then afterQuery.
// The columns and rows shown are printed; sort, headFilter and query are the user's actions on the report list.
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.stub.Values;

public class ReportView extends FormView implements IReportView {
    private final List<Object[]> headFilters = new ArrayList<>();
    private final Set<String> filterable = new LinkedHashSet<>();
    private final List<ReportColumn> columns = new ArrayList<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private String sortInfo;

    public ReportView(FormShowParameter parameter, FormView parent) {
        super(parameter, parent, parameter.getFormId());
    }

    @Override
    public void addCustomControls(String[] keys) {
        // controls are built on demand
    }

    /** The query parameter of the report list (the control of class ReportList). */
    public ReportQueryParam getQueryParam() {
        String list = meta.section("controls").entrySet().stream().filter(c -> "ReportList".equals(c.getValue()))
                .map(Map.Entry::getKey).findFirst().orElse("reportlistap");
        return ((ReportList) getControl(list)).getReportModel().getReportQueryParam();
    }

    /** The user sorts the list ("field asc"; null for none); applies from the next query. */
    public ReportView sort(String sort) {
        sortInfo = sort;
        return this;
    }

    /** The user filters a column the last query let filter (its key with "_" for "." reaches the query); then queries. */
    public ReportView headFilter(String column, String cp, Object value) {
        if (!filterable.contains(column)) {
            throw new IllegalArgumentException("column " + column + " cannot be filtered");
        }
        headFilters.add(new Object[] {column.replace('.', '_'), cp, value});
        query();
        return this;
    }

    /** Runs the query; false when a form plugin refuses it. */
    public boolean query() {
        ReportQueryParam param = getQueryParam();
        FilterInfo filter = new FilterInfo(model.getDataEntity());
        headFilters.forEach(f -> filter.getHeadFilters().add(new QFilter((String) f[0], (String) f[1], f[2])));
        param.setFilter(filter);
        param.setSortInfo(sortInfo);
        List<AbstractReportFormPlugin> forms = plugins(AbstractReportFormPlugin.class);
        for (AbstractReportFormPlugin p : forms) {
            if (!p.verifyQuery(param)) {
                print("query refused");
                return false;
            }
        }
        forms.forEach(p -> p.beforeQuery(param));
        try {
            AbstractReportListDataPlugin data = (AbstractReportListDataPlugin) Class.forName(meta.json().getString("dataPlugin"))
                    .getDeclaredConstructor().newInstance();
            data.setQueryParam(param);
            columns.clear();
            data.getColumns(new ArrayList<>()).forEach(c -> columns.add((ReportColumn) c));
            List<SortAndFilterEvent> events = columns.stream().map(c -> new SortAndFilterEvent(c.getFieldKey())).collect(Collectors.toList());
            forms.forEach(p -> p.setSortAndFilter(events));
            filterable.clear();
            events.stream().filter(SortAndFilterEvent::isFilter).forEach(e -> filterable.add(e.getColumnName()));
            print("columns " + columns.stream().filter(c -> !c.isHide()).map(ReportView::show).collect(Collectors.joining(", ")));
            rows.clear();
            DataSet all = data.queryBatchBy(param);
            ReportBatchQueryInfo batch = (ReportBatchQueryInfo) param.byBatchInfo();
            if (all == null) {
                add(data.query(param, null));
            } else {
                List<Row> ids = new ArrayList<>();
                all.forEach(ids::add);
                int per = Math.max(1, batch.getCountPerBatch());
                for (int i = 0; i < ids.size(); i += per) {
                    batch.setCurrentBatchRows(ids.subList(i, Math.min(ids.size(), i + per)));
                    add(data.query(param, null));
                }
            }
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        forms.forEach(p -> p.afterQuery(param));
        return true;
    }

    private void add(DataSet data) {
        for (Row row : data) {
            Map<String, Object> values = new LinkedHashMap<>();
            Field[] fields = data.getRowMeta().getFields();
            for (int i = 0; i < fields.length; i++) {
                values.put(fields[i].getAlias(), row.get(i));
            }
            rows.add(values);
            print("row " + columns.stream().filter(c -> !c.isHide()).map(c -> Values.show(values.get(c.getFieldKey())))
                    .collect(Collectors.joining(" | ")));
        }
    }

    private static String show(ReportColumn c) {
        return c.getCaption() + "(" + c.getFieldKey() + " " + c.getFieldType() + (c.isFreeze() ? ", frozen" : "")
                + (c.getStyle() == null ? "" : ", " + c.getStyle().getTextAlign()) + ")";
    }

    /** The columns of the last query. */
    public List<ReportColumn> columns() {
        return columns;
    }

    /** The rows of the last query: column key to value. */
    public List<Map<String, Object>> rows() {
        return rows;
    }
}
