// Stand-in for the platform class kd.bos.entity.report.ComboReportColumn: a report column of a combo field, with its items.
package kd.bos.entity.report;

import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboReportColumn extends ReportColumn {
    private int comboShowStyle;
    private List<ValueMapItem> comboItems;

    public void setComboShowStyle(int comboShowStyle) {
        this.comboShowStyle = comboShowStyle;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }
}
