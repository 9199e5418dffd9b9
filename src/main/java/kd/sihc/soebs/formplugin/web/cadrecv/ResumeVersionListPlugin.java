/*
 * Handles the "viewresume" and "printfresume" operations on the list of cadre CV versions. Before
 * either operation runs, it reloads the first selected row from "soebs_cadrecv" and cancels with
 * an error notice if that record is gone. After a successful operation, it reloads the current
 * row. "viewresume" opens the record read-only in a new main tab. "printfresume" picks a print
 * template from the record's "resumeviewconf" value and opens the "soebs_cadresumepreview" form,
 * passing "pkid" and "printfid".
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.util.PageUtils;

/**
 * 任职简历版本列表页面插件
 */
public class ResumeVersionListPlugin extends AbstractListPlugin {
    /**
     * Bound to the "soebs_cadrecv" entity, and used both for the existence check and for reloading
     * the row when a form is opened.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("soebs_cadrecv");



    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operation key is the only thing that selects the branch, compared
        // case-insensitively.
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        if ("viewresume".equalsIgnoreCase(operateKey) || "printfresume".equalsIgnoreCase(operateKey)) {
            // 校验所选数据是否仍存在
            this.checkStatus(args);
        }

    }

    /**
     * Checks only the first selected row. If no record with that id loads, it shows "data no
     * longer exists, please refresh" and cancels, so afterDoOperation never opens a form for a
     * deleted row.
     */
    private void checkStatus(BeforeDoOperationEventArgs args) {
        Long primaryKeyValue = (Long) args.getListSelectedData().get(0).getPrimaryKeyValue();
        DynamicObject dynamicObject = SERVICE_HELPER.loadDynamicObject(new QFilter("id", "=", primaryKeyValue));
        if (Objects.isNull(dynamicObject)) {
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "ResumeBillEdit_20", "sihc-soebs-formplugin", new Object[0]));
            args.setCancel(true);
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        // Each branch returns early when the operation failed. The row reloaded here is the
        // current selected row, not the first entry of the selection used in the check.
        AbstractOperate operate = (AbstractOperate) eventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if ("viewresume".equalsIgnoreCase(operateKey)) {
            boolean success = eventArgs.getOperationResult().isSuccess();
            if (!success) {
                return;
            }
            ListSelectedRow currentSelectedRowInfo = ((IListView) this.getView()).getCurrentSelectedRowInfo();
            Long pk = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            DynamicObject cadreCVDy = SERVICE_HELPER.loadDynamicObject(new QFilter("id", "=", pk));
            String fullName = cadreCVDy.get("fullname").toString();
            String name = cadreCVDy.get("name").toString();

            // A BaseShowParameter is used through the BillShowParameter type, so the record opens
            // as a base-data form in VIEW status.
            BillShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.setPkId(pk);
            formShowParameter.setFormId("soebs_cadrecv");
            formShowParameter.setCustomParam("pkid", pk);
            formShowParameter.setStatus(OperationStatus.VIEW);
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // The page id is built from the record id, the app id, the form id and the list's root
            // page id.
            formShowParameter.setPageId(PageUtils.getPageId(cadreCVDy.getString("id"), "soebs", "soebs_cadrecv", this.getView().getFormShowParameter().getRootPageId()));

            // The caption joins name and full name with a dash, for example name "A" and full name
            // "B" give "A-B". The same text is passed as "concat".
            String concat = name.concat("-".concat(fullName));
            formShowParameter.setCaption(concat);
            // The opened form receives false for "buttonVisible" and can read it as a custom
            // parameter.
            formShowParameter.setCustomParam("buttonVisible", false);
            formShowParameter.setCustomParam("concat", concat);
            this.getView().showForm(formShowParameter);
        } else if ("printfresume".equalsIgnoreCase(operateKey)) {
            boolean success = eventArgs.getOperationResult().isSuccess();
            if (!success) {
                return;
            }
            ListSelectedRow currentSelectedRowInfo = ((IListView) this.getView()).getCurrentSelectedRowInfo();
            Long pk = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            DynamicObject cadreCVDy = SERVICE_HELPER.loadDynamicObject(new QFilter("id", "=", pk));
            String fullName = cadreCVDy.get("fullname").toString();
            // toString on get() means "resumeviewconf" must be non-null for the record.
            String resumeVersion = cadreCVDy.get("resumeviewconf").toString();
            String printfId = "";
            // The value "1" selects one print template, and any other value selects the other one.
            // CadreResumePrintfPlugin reads the chosen id as "printfid".
            if("1".equals(resumeVersion)){
                printfId = "3W6E4CQL7AST";
            }else{
                printfId ="3W5XGTAH/H/C";
            }

            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_cadresumepreview");
            formShowParameter.setCustomParam("printfid", printfId);
            formShowParameter.setCustomParam("pkid", pk);
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setCaption(String.format(ResManager.loadKDString("打印预览-%s", "ResumeVersionListPlugin_0", "sihc-soebs-formplugin", new Object[0]), fullName));
            formShowParameter.setPageId(PageUtils.getPageId(cadreCVDy.getString("id"), "soebs", "soebs_cadresumepreview", this.getView().getFormShowParameter().getRootPageId()));
            // Sends the same "print preview - full name" text to the client through the
            // "etCaption" command before the preview form is shown.
            this.getView().executeClientCommand("etCaption", new Object[]{String.format(ResManager.loadKDString("打印预览-%s", "ResumeVersionListPlugin_0", "sihc-soebs-formplugin", new Object[0]), fullName)});
            this.getView().showForm(formShowParameter);
        }

    }

}
