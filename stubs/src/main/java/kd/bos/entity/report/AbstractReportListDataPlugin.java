// Stand-in for the platform class kd.bos.entity.report.AbstractReportListDataPlugin: a report's data plugin; the
// report engine (kd.bos.mvc.report.ReportView) asks it for the columns and the rows of a query.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {
    private ReportQueryParam queryParam;

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        return columns;
    }

    /** The rows to query in batches (the engine then calls query once per batch), or null to query at once. */
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        return null;
    }

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj) throws Throwable;
}
