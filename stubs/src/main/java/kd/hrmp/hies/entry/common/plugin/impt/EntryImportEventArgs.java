// Stand-in for the event arguments of another application's entry import (kd.hrmp.hies): the form, its model and the rows.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hr.impt.common.dto.ImportBillData;

public class EntryImportEventArgs {
    private IFormView formView;
    private List<ImportBillData> rowData;

    /** Stand-in: the import engine hands the form and the rows of the step. */
    public EntryImportEventArgs with(IFormView formView, List<ImportBillData> rowData) {
        this.formView = formView;
        this.rowData = rowData;
        return this;
    }

    public IFormView getFormView() {
        return formView;
    }

    public IDataModel getDataModel() {
        return formView.getModel();
    }

    public List<ImportBillData> getRowData() {
        return rowData;
    }
}
