/*
 * Backs the edit form for a report plan record and links it back to the form that opened it. On a
 * new record, afterBindData fills in the current user as person and, when a type was passed in,
 * the type. It then clears the dirty flag. beforeDoOperation blocks save and delete when the
 * grandparent form's cancel-right flag is 1, and blocks a save whose name is already used for the
 * same type. After a successful save, the saved id is stored in the parent's page cache, the
 * parent is notified and refreshed, and the grandparent's "report" field is pointed at the new id.
 * After delete or the cancel action, that cached id is removed and the parent is refreshed.
 */
package kd.sihc.soebs.formplugin.web.report;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.domain.roster.ReportPlanDomainService;
import kd.sihc.soebs.formplugin.web.report.helper.ReportDisplayHelper;

public class ReportPlanPlugin extends HRDataBaseEdit {

    /**
     * Key in the parent view's page cache that holds the id of the plan just saved. It is written
     * by handleSave and removed after a successful delete or cancel.
     */
    private static final String CACHE_SELECTID = "cache_selectid";
    /**
     * Key of the cancel action. Once it succeeds, the parent's cached selection is cleared just as
     * after a delete.
     */
    private static final String OP_CANCEL = "donothing_cancel";


    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Defaults are applied only to new records, so editing an existing plan keeps its stored
        // person and type.
        if (OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            IFormView view = this.getView();
            IDataModel dataModel = this.getModel();
            dataModel.setValue("person", RequestContext.get().getCurrUserId());
            String type = view.getFormShowParameter().getCustomParam("type");
            if (!HRStringUtils.isEmpty(type)) {
                // The parameter was checked as non-empty just above, so getType returns it as is
                // rather than its cadre fallback.
                dataModel.setValue("type", ReportDisplayHelper.getType(view));
            }
            // Setting defaults marks the model as changed, so the flag is reset to keep those
            // defaults from counting as user edits.
            dataModel.setDataChanged(false);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String key = source.getOperateKey();
        Set<String> opSet= Sets.newHashSet("save", "delete");
        // The permission check runs only for save and delete, and only when a grandparent view
        // exists.
        if (opSet.contains(key) && Objects.nonNull(getView().getParentView().getParentView())) {
            int cancelRight = getView().getParentView().getParentView().getFormShowParameter().getCancelRight();
            // A value of 1 stops the operation. The confirm box only informs the user and has no
            // callback to resume.
            if (1 == cancelRight) {
                this.getView().showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",
                    "ReportPlanConfigPlugin_5", "sihc-soebs-formplugin", new Object[0]),
                    MessageBoxOptions.None);
                args.setCancel(true);
                return;
            }
        }
        //判断重名
        if ("save".equals(key)) {
            IDataModel model = getModel();
            OrmLocaleValue newName = (OrmLocaleValue) model.getValue("name");
            String name = newName.getLocaleValue();
            // With an empty name the duplicate check is skipped and the save is allowed to go on.
            if(HRStringUtils.isEmpty(name)){
                return;
            }
            Long id = (Long) model.getValue("id");
            // The type, the current-locale name and this record's id go to
            // ReportPlanDomainService.isExist. A true result shows a tip and cancels the save.
            if (ReportPlanDomainService.isExist(model.getDataEntity().getString("type"), name, id)) {
                this.getView().showTipNotification(ResManager.loadKDString("方案名称重复，请重新输入。", "ReportPlanPlugin_0", "sihc-soebs-formplugin"));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // A null operation result is treated as success. Only an explicit failure skips the
        // follow-up work.
        if (args.getOperationResult() != null && !args.getOperationResult().isSuccess()) {
            return;
        }
        String key = args.getOperateKey();
        // Each handler tests the key itself, so at most one of the two acts for a given operation.
        handleSave(args, key);
        handleDelete(args, key);
        // A delete therefore runs handleDelete and then also clears the cached selection here.
        if (OP_CANCEL.equals(key) || "delete".equals(key)) {
            IFormView parentView = this.getView().getParentView();
            if (parentView != null) {
                parentView.getPageCache().remove(CACHE_SELECTID);
                parentView.updateView();
                this.getView().sendFormAction(parentView);
            }
        }
    }

    private void handleSave(AfterDoOperationEventArgs args, String key) {
        if ("save".equals(key)) {
            DynamicObject dy = this.getModel().getDataEntity();
            Long id = dy.getLong("id");
            IFormView view = this.getView();
            IFormView parentView = view.getParentView();
            HRPageCache pageCache = new HRPageCache(parentView);
            // The id is kept in the parent's page cache so the parent can reselect the saved plan
            // after it refreshes.
            pageCache.put(CACHE_SELECTID, String.valueOf(id));
            this.handleOtherSave();
            // The default message is suppressed, and a success notice is shown on the parent view
            // instead.
            args.getOperationResult().setShowMessage(false);
            parentView.showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin"));
            parentView.updateView();
            parentView.invokeOperation("refresh");
            // sendFormAction pushes the parent's pending updates to the client within this
            // request.
            this.getView().sendFormAction(parentView);
            // The grandparent's report field is cleared and redrawn before the new id is set. That
            // makes it go through a real change even when the saved plan was already selected.
            parentView.getParentView().getModel().setValue("report", null);
            parentView.getParentView().updateView("report");
            parentView.getParentView().getModel().setValue("report", id);
            this.getView().sendFormAction(parentView.getParentView());
        }
    }

    private void handleDelete(AfterDoOperationEventArgs args, String key) {
        if ("delete".equals(key)) {
            IFormView parentView = this.getView().getParentView();
            args.getOperationResult().setShowMessage(false);
            parentView.showSuccessNotification(ResManager.loadKDString("删除成功", "ReportDisplayEntryPlugin_9", "sihc-soebs-formplugin"));
            parentView.updateView();
            this.getView().sendFormAction(parentView);
        }
    }

    /**
     * Hook that is empty here. It runs after the id is cached and before the parent is notified
     * and refreshed.
     */
    protected void handleOtherSave(){

    }

}
