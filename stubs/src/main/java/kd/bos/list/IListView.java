// Stand-in for the platform interface kd.bos.list.IListView: an opened list, with its selected and focused rows.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    String getBillFormId();

    ListSelectedRowCollection getSelectedRows();

    kd.bos.entity.datamodel.ListSelectedRow getCurrentSelectedRowInfo();

    Object getFocusRowPkId();

    void refresh();

    void clearSelection();
}
