// Stand-in for the platform class kd.bos.entity.report.ReportBatchQueryInfo: a batched report query: rows per batch,
// the row count and the rows of the batch being queried.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.Row;

public class ReportBatchQueryInfo implements IReportBatchQueryInfo {
    private int countPerBatch;
    private int maxRowCountCached;
    private List<Row> currentBatchRows;

    public int getCountPerBatch() {
        return countPerBatch;
    }

    @Override
    public void setCountPerBatch(int countPerBatch) {
        this.countPerBatch = countPerBatch;
    }

    public int getMaxRowCountCached() {
        return maxRowCountCached;
    }

    @Override
    public void setMaxRowCountCached(int maxRowCountCached) {
        this.maxRowCountCached = maxRowCountCached;
    }

    @Override
    public List<Row> getCurrentBatchRows() {
        return currentBatchRows;
    }

    public void setCurrentBatchRows(List<Row> currentBatchRows) {
        this.currentBatchRows = currentBatchRows;
    }
}
