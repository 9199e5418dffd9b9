package kd.sihc.soebs.formplugin.web.common;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.IListView;

/**
 * Checks the rows selected in a list before a batch action: with none selected, a tip asks for
 * a selection and the action is cancelled. A form that is not a list has no selection to check.
 */
public interface ListSelectCountCheck {

    default boolean listSelectCountCheck(IFormView view, BeforeItemClickEvent evt, ListSelectedRowCollection rows) {
        boolean pass = selectionPasses(view, rows);
        if (!pass) {
            evt.setCancel(true);
        }
        return pass;
    }

    default boolean listSelectCountCheck(IFormView view, BeforeDoOperationEventArgs args, ListSelectedRowCollection rows) {
        boolean pass = selectionPasses(view, rows);
        if (!pass) {
            args.setCancel(true);
        }
        return pass;
    }

    private boolean selectionPasses(IFormView view, ListSelectedRowCollection rows) {
        if (view instanceof IListView && (rows == null || rows.isEmpty())) {
            view.showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "ListSelectCountCheck_0", "sihc-soebs-formplugin", new Object[0]));
            return false;
        }
        return true;
    }
}
