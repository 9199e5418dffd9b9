// Stand-in for the platform class kd.bos.form.FieldTip: a tip shown at a field (level, type, field key, text, pass state).
package kd.bos.form;

import kd.bos.form.fieldtip.DeleteRule;

public class FieldTip {
    public enum FieldTipsLevel { Warning }

    public enum FieldTipsTypes { backCard }

    private final FieldTipsLevel level;
    private final FieldTipsTypes type;
    private final String fieldKey;
    private final String tip;
    private boolean success;
    private DeleteRule deleteRule;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String tip) {
        this.level = level;
        this.type = type;
        this.fieldKey = fieldKey;
        this.tip = tip;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDeleteRule(DeleteRule deleteRule) {
        this.deleteRule = deleteRule;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getTip() {
        return tip;
    }

    public boolean isSuccess() {
        return success;
    }
}
