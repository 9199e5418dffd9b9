// Stand-in for the platform class kd.bos.report.AbstractReportListModel: a report list's data model.
package kd.bos.report;

import kd.bos.entity.report.ReportQueryParam;

public abstract class AbstractReportListModel {
    private final ReportQueryParam queryParam = new ReportQueryParam();

    public ReportQueryParam getReportQueryParam() {
        return queryParam;
    }
}
