// Stand-in for the platform class kd.bos.entity.report.ColumnStyle: a report column's text alignment.
package kd.bos.entity.report;

public class ColumnStyle {
    private String textAlign;

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
