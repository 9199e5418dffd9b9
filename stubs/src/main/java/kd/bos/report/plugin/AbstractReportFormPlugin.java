// Stand-in for the platform class kd.bos.report.plugin.AbstractReportFormPlugin: a report form's plugin; the report
// engine (kd.bos.mvc.report.ReportView) fires its query events.
package kd.bos.report.plugin;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.IReportView;
import kd.bos.report.events.SortAndFilterEvent;

/**
 * Hooks do nothing by default and verifyQuery accepts every query; getQueryParam needs a
 * ReportView.
 */
public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {

    @Override
    public IReportView getView() {
        return (IReportView) super.getView();
    }

    public ReportQueryParam getQueryParam() {
        return ((kd.bos.mvc.report.ReportView) getView()).getQueryParam();
    }

    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void beforeQuery(ReportQueryParam queryParam) {
    }

    public void afterQuery(ReportQueryParam queryParam) {
    }
}
