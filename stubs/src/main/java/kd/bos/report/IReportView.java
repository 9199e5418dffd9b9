// Stand-in for the platform interface kd.bos.report.IReportView: the view of a report form.
package kd.bos.report;

import kd.bos.form.IFormView;

public interface IReportView extends IFormView {
    void addCustomControls(String[] keys);
}
