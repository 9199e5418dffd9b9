// Stand-in for the platform class kd.bos.entity.report.ReportQueryParam: a report query's parameters.
package kd.bos.entity.report;

public class ReportQueryParam {
    private final ReportBatchQueryInfo batchInfo = new ReportBatchQueryInfo();

    public IReportBatchQueryInfo byBatchInfo() {
        return batchInfo;
    }
}
