// Stand-in for the platform class kd.bos.form.fieldtip.DeleteRule: when a field tip goes away (an action on some fields).
package kd.bos.form.fieldtip;

import java.util.List;

public class DeleteRule {
    private String action;
    private List<String> fields;

    public void setAction(String action) {
        this.action = action;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }
}
