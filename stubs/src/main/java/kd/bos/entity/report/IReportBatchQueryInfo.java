// Stand-in for the platform interface kd.bos.entity.report.IReportBatchQueryInfo: how a report query runs in batches.
package kd.bos.entity.report;

public interface IReportBatchQueryInfo {
}
