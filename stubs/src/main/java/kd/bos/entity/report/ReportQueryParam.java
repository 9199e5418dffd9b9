// Stand-in for the platform class kd.bos.entity.report.ReportQueryParam: a report query's parameters.
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryParam {
    private final ReportBatchQueryInfo batchInfo = new ReportBatchQueryInfo();
    private FilterInfo filter;
    private Map<String, Object> customParam = new HashMap<>();
    private String sortInfo;

    public IReportBatchQueryInfo byBatchInfo() {
        return batchInfo;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /** The user's column sort ("field asc"), or null. */
    public String getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }
}
