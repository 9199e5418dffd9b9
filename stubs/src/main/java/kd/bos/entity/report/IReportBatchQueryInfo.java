// Stand-in for the platform interface kd.bos.entity.report.IReportBatchQueryInfo: how a report query runs in batches.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.Row;

public interface IReportBatchQueryInfo {
    void setCountPerBatch(int countPerBatch);

    void setMaxRowCountCached(int maxRowCountCached);

    List<Row> getCurrentBatchRows();
}
