// Stand-in for the platform class kd.bos.entity.report.ReportBatchQueryInfo: a batched report query's row count.
package kd.bos.entity.report;

public class ReportBatchQueryInfo implements IReportBatchQueryInfo {
    private int maxRowCountCached;

    public int getMaxRowCountCached() {
        return maxRowCountCached;
    }

    public void setMaxRowCountCached(int maxRowCountCached) {
        this.maxRowCountCached = maxRowCountCached;
    }
}
