/*
 * Runs the configuration page that selects the cadre résumé version. If a configuration record
 * already exists, the form opens on it in view mode. The "radiogroupfield" value decides which of
 * two text panels is shown, both after binding and on change. Two labels open the 1999 or 2015
 * print form as a side drawer. Save, modify and cancel write "view" or "edit" to the page cache
 * under "status". openResumeStyle reads that value to decide which toolbar items to hide while the
 * drawer is open. closedCallBack restores them according to the callback id chosen there.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.config.ResumeVersionParamConfigService;

/**
 * 干部履历参数配置
 */
public class CadreResumeParamConfigPlugin extends AbstractFormPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);

        // The cast assumes the form is shown with a BaseShowParameter.
        BaseShowParameter billShowParameter = (BaseShowParameter) evt.getFormShowParameter();
        DynamicObject configDyn = ResumeVersionParamConfigService.getInstance().getConfigDyn();
        // When no configuration record exists, the form opens with its default status and caption.
        if (Objects.nonNull(configDyn)) {
            // Setting the primary key makes the form load the existing record instead of creating
            // a new one.
            billShowParameter.setPkId(configDyn.getPkValue());
            billShowParameter.setStatus(OperationStatus.VIEW);
            billShowParameter.setCaption(ResManager.loadKDString("干部履历版本配置", "ResumeVersionParamConfigPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // Runs after binding, so the visible text panel matches the stored radio value.
        setVersionVisible();
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        Label label1999 = this.getControl("showtable1999");
        Label label2015 = this.getControl("showtable2015");
        // The labels need explicit click listeners for click below to receive their events.
        label1999.addClickListener(this);
        label2015.addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();

        if (HRStringUtils.equals("showtable1999", source.getKey())) {
            openResumeStyle("soebs_cadresumeprintf1");
        } else if (HRStringUtils.equals("showtable2015", source.getKey())) {
            openResumeStyle("soebs_cadresumeprintf2");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        BaseShowParameter formShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Save switches to view only if it succeeded; modify and cancel act whatever their result.
        if ("save".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // The cached status is what openResumeStyle reads to pick the drawer's close callback.
            this.getView().getPageCache().put("status", "view");
            this.getView().setVisible(true, "bar_close");
            this.getView().setVisible(false, "btncancel");
            formShowParameter.setStatus(OperationStatus.VIEW);
            this.getView().updateView();
        } else if ("modify".equals(operateKey)) {
            this.getView().getPageCache().put("status", "edit");
            formShowParameter.setStatus(OperationStatus.EDIT);
            this.getView().setVisible(Boolean.TRUE, "btncancel");
            this.getView().updateView();
        } else if ("cancel".equals(operateKey)) {
            this.getView().getPageCache().put("status", "view");
            this.getView().setStatus(OperationStatus.VIEW);
            // Refresh reloads the record after switching back to view, so edits not yet saved do
            // not stay on screen.
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * Opens the print form as a 750px drawer floating at the right centre, without a placeholder.
     */
    private void openResumeStyle(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setPlaceholder(false);
        parameter.getOpenStyle().setShowType(ShowType.PageDrawer);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("750px");
        parameter.getOpenStyle().setInlineStyleCss(styleCss);
        parameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
        // 传递页面状态进行控制
        String pageStatus = this.getView().getPageCache().get("status");
        // No cached status yet means none of save, modify or cancel has run, and this is treated
        // as view mode.
        if (HRStringUtils.isEmpty(pageStatus) || HRStringUtils.equals(pageStatus, "view")) {
            // In view mode the modify button is hidden while the drawer is open; the
            // "exitstatus_view" callback shows it again.
            parameter.setCloseCallBack(new CloseCallBack(this, "exitstatus_view"));
            this.getView().setVisible(false, "bar_modify");
            this.getView().setStatus(OperationStatus.VIEW);
        } else {
            // In edit mode the panel is locked and save is hidden while the drawer is open; the
            // "exitstatus" callback undoes both.
            parameter.setCloseCallBack(new CloseCallBack(this, "exitstatus"));
            this.getView().setEnable(Boolean.FALSE, "flexpanelap2");  //设置页面不能编辑
            this.getView().setVisible(false, "bar_save");
        }
        this.getView().showForm(parameter);
        this.getView().updateView();
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String actionId = closedCallBackEvent.getActionId();
        // Any other action id is ignored.
        if (actionId.equals("exitstatus")) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            this.getView().setEnable(Boolean.TRUE, "flexpanelap2");
            this.getView().setVisible(true, "bar_save");
            this.getView().updateView();
        } else if (actionId.equals("exitstatus_view")) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
            this.getView().setVisible(true, "bar_modify");
            this.getView().updateView();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propName = args.getProperty().getName();
        if ("radiogroupfield".equals(propName)) {
            setVersionVisible();
        }
    }

    /**
     * 设置配置说明显示
     *
     */
    private void setVersionVisible() {
        // "0" shows the 1999 text and "1" the 2015 text; any other value, null included, leaves
        // visibility unchanged.
        String radioGroupField = (String) this.getView().getModel().getDataEntity().get("radiogroupfield");
        if ("0".equals(radioGroupField)) {
            this.getView().setVisible(false, "textflex2015");
            this.getView().setVisible(true, "textflex1999");
        }
        if ("1".equals(radioGroupField)) {
            this.getView().setVisible(false, "textflex1999");
            this.getView().setVisible(true, "textflex2015");
        }
    }
}
