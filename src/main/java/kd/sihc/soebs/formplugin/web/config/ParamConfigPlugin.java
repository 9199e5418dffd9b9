/*
 * Runs the cadre appointment parameter form, which shows one stored configuration record.
 * preOpenForm opens that record read-only when it exists. The toolbar's close item closes the
 * parent page, and the save and modify operations swap which of two toolbar buttons is shown.
 * After binding in view mode, it warns when any of the four referenced position or post records
 * has been disabled.
 */
package kd.sihc.soebs.formplugin.web.config;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.config.ParamConfigService;

public class ParamConfigPlugin  extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Item clicks on the tbmain toolbar reach itemClick.
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        BaseShowParameter baseShowParameter = (BaseShowParameter)evt.getFormShowParameter();
        DynamicObject configDyn= ParamConfigService.getInstance().getConfigDyn();
        // With no stored record, the form opens in whatever status the caller set and without this
        // caption.
        if (Objects.nonNull(configDyn)) {
            baseShowParameter.setPkId(configDyn.getPkValue());
            baseShowParameter.setStatus(OperationStatus.VIEW);
            baseShowParameter.setCaption(ResManager.loadKDString("干部任免参数配置", "ParamConfigPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if ("close".equals(evt.getOperationKey())) {
            IFormView parentView = getView().getParentView();
            // Closes the parent page rather than only this one. sendFormAction then sends the
            // parent view's queued actions out with this response so the close reaches the client.
            parentView.close();
            getView().sendFormAction(parentView);
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        getView().setFormTitle(new LocaleString(ResManager.loadKDString("干部任免参数配置", "ParamConfigPlugin_06", "sihc_soebs_formplugin", new Object[0])));
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Save is hidden on every bind and reappears only after a modify operation.
        getView().setVisible(Boolean.FALSE,"bar_save");
        // The disabled check runs only when the form was opened for viewing.
        if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
            checkDisable();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("save".equals(afterDoOperationEventArgs.getOperateKey())) {
            // After a save, the show parameter is marked as viewing again to match the read-only
            // toolbar.
            getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
            getView().setVisible(Boolean.FALSE,"bar_save");
            getView().setVisible(Boolean.TRUE,"bar_modify");
        } else if ("modify".equals(afterDoOperationEventArgs.getOperateKey())) {
            getView().setVisible(Boolean.TRUE,"bar_save");
            getView().setVisible(Boolean.FALSE,"bar_modify");
        }
    }

    private void checkDisable() {
        // Collects a label for each referenced record whose enable field is the string "0";
        // references that are not set are skipped.
        List tips = new ArrayList(8);
        DynamicObject moveposiDyn = (DynamicObject)this.getModel().getValue("moveposi");
        if (Objects.nonNull(moveposiDyn) && HRStringUtils.equals("0", moveposiDyn.getString("enable"))) {
            tips.add(ResManager.loadKDString("\"调动暂挂职位\"", "ParamConfigPlugin_01", "sihc_soebs_formplugin", new Object[0]));
        }

        DynamicObject movepostDyn = (DynamicObject)this.getModel().getValue("movepost");
        if (Objects.nonNull(movepostDyn) && HRStringUtils.equals("0", movepostDyn.getString("enable"))) {
            tips.add(ResManager.loadKDString("\"调动暂挂标准岗位\"", "ParamConfigPlugin_02", "sihc_soebs_formplugin", new Object[0]));
        }

        DynamicObject dismissposiDyn = (DynamicObject)this.getModel().getValue("dismissposi");
        if (Objects.nonNull(dismissposiDyn) && HRStringUtils.equals("0", dismissposiDyn.getString("enable"))) {
            tips.add(ResManager.loadKDString("\"免职暂挂职位\"", "ParamConfigPlugin_03", "sihc_soebs_formplugin", new Object[0]));
        }

        DynamicObject dismisspostDyn = (DynamicObject)this.getModel().getValue("dismisspost");
        if (Objects.nonNull(dismisspostDyn) && HRStringUtils.equals("0", dismisspostDyn.getString("enable"))) {
            tips.add(ResManager.loadKDString("\"免职暂挂标准岗位\"", "ParamConfigPlugin_04", "sihc_soebs_formplugin", new Object[0]));
        }

        if (tips.size() > 0) {
            // For example, if moveposi and dismisspost are both disabled, their two labels are
            // joined with a comma and placed into the %s of the message, giving one notification
            // that lists both.
            String result = String.format(ResManager.loadKDString("%s已被禁用，请修改。", "ParamConfigPlugin_05", "sihc_soebs_formplugin", new Object[0]), String.join(",", tips));
            this.getView().showTipNotification(result);
        }

    }

}
