// Stand-in for the platform class kd.bos.form.ShowFormHelper: builds the show parameter of an F7 list form (the list
// of entity formId, in form formId unless the caller sets another form).
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public final class ShowFormHelper {
    private ShowFormHelper() {
    }

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setBillFormId(formId);
        parameter.setLookUp(true);
        parameter.setMultiSelect(isMultiSelect);
        return parameter;
    }
}
