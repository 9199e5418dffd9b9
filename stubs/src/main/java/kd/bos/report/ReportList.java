// Stand-in for the platform class kd.bos.report.ReportList: a report's list control, with its model.
package kd.bos.report;

import kd.bos.form.control.Control;

public class ReportList extends Control {
    private final AbstractReportListModel model = new AbstractReportListModel() {
    };

    public AbstractReportListModel getReportModel() {
        return model;
    }

    public void setHasSettingRow(boolean hasSettingRow) {
        // the stand-in's list has no setting row
    }
}
