// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.HRDataBaseEdit: base of base-data edit plugins.
package kd.hr.hbp.formplugin.web;

public abstract class HRDataBaseEdit extends HRCoreBaseBillEdit {
    /** The model's value of a field. */
    protected Object getModelVal(String key) {
        return getModel().getValue(key);
    }
}
