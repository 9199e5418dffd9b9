/*
 * Lists document background pictures, newest first. Clicking a name opens the record read-only in
 * a modal dialog, or shows a tip if the record no longer exists. Delete, enable and disable are
 * refused when more than 200 rows are selected.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import java.util.Arrays;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 公文背景图 列表
 *
 */
public class DocBgPicListPlugin extends HRDataBaseList {
    /**
     * Only these operation keys are subject to the 200-row limit in beforeDoOperation.
     */
    private static final List<String> opString = Arrays.asList("delete", "enable", "disable");
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        IListView listview = (IListView)this.getView();
        // Reads the focused row's primary key and unboxes it to a long.
        long docBgPicId = (long)listview.getFocusRowPkId();
        String fieldKey = args.getHyperLinkClickEvent().getFieldName();
        // The default hyperlink action is cancelled for every field, so clicks on any field other
        // than name do nothing.
        args.setCancel(true);
        if (HRStringUtils.equals("name", fieldKey)) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soebs_docbackpic");
            // The existence check runs before opening, so a row deleted elsewhere yields the tip
            // below instead of an empty form.
            if (serviceHelper.isExists(docBgPicId)) {
                BaseShowParameter showParameter = new BaseShowParameter();
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.setPkId(docBgPicId);
                showParameter.setFormId("soebs_docbackpic");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                this.getView().showForm(showParameter);
                return;
            }
            this.getView().showTipNotification(ResManager.loadKDString("您要读取的公文背景图数据在系统中不存在，可能已经被删除。",
                "DocBgPicListPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // The sort order is set after super.setFilter, so it replaces any order set there.
        setFilterEvent.setOrderBy("createtime desc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Any other operation skips the size check.
        if (!opString.contains(operateKey)) {
            return;
        }
        int selectedRows = args.getListSelectedData().size();
        // Exactly 200 selected rows pass; 201 or more are cancelled with the tip.
        if (selectedRows > 200) {
            this.getView().showTipNotification("最多可选择200条数据执行。");
            args.setCancel(true);
        }
    }

}
