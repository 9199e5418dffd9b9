/*
 * Lets the user make cadres quit from selected to-do items. When the form is created, it loads the
 * to-do rows whose ids arrive in "cadreFileId" and adds one entry row per to-do. Clicking
 * "labelap" copies the header quit reason and quit type into every row. After a successful "ok"
 * operation and a Yes on the confirmation, each row's quit type and reason are packed as JSON into
 * operation variables keyed by the to-do's pid. The "cadrequit" operation then runs on
 * soebs_cadretodolist, the result is shown on the parent view, the parent is refreshed, and the
 * dialog closes.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileQuitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * @desc: 干部待办退出
 */
public class CadreTodoQuitPlugin extends HRDynamicFormBasePlugin implements CadreFileQuitConstants {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 获取参数
        FormShowParameter showParameter = getView().getFormShowParameter();
        JSONArray idArr = showParameter.getCustomParam("cadreFileId");

        // With no ids the entry stays empty.
        if (CollectionUtils.isEmpty(idArr)) {
            return;
        }

        // 批量添加的参数
        TableValueSetter tableValueSetter = new TableValueSetter();
        // Only ids that match an existing to-do produce a row, and no status filter is applied
        // here.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadretodolist").loadDynamicObjectArray(
                new QFilter[]{
                        new QFilter("id", QCP.in, idArr.toJavaList(Object.class))
                });
        for (DynamicObject dy : dynamicObjects) {
            // Only the to-do reference is set. Quit type and reason are filled later by the user
            // or through the labelap click.
            tableValueSetter.addField("cadretodolist", dy.get("id"));
        }

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        // 获取操作编码
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 确认
        if (HRStringUtils.equals(operateKey, "ok")) {

            // 操作结果
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // A failed operation skips the confirmation and keeps the dialog open.
            if (!operationResult.isSuccess()) {
                return;
            }

            // The callback id "btnok" is what confirmCallBack checks for.
            this.getView().showConfirm(ResManager.loadKDString("干部退出后，已选在任干部档案将不再归属于您管理，是否确认继续操作？",
                            "CadreFileQuitPlugin_0", "sihc-soebs-formplugin", new Object[]{}), MessageBoxOptions.OKCancel,
                    // 回调监听
                    new ConfirmCallBackListener("btnok", this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

        super.confirmCallBack(messageBoxClosedEvent);

        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // 确认
        if (HRStringUtils.equals(callBackId, "btnok")) {
            // 取消
            if (result == MessageBoxResult.Cancel) {
                // Cancel closes the dialog without running the quit operation.
                this.getView().close();
            }

            // 是
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // One option object carries all the rows' variables and is passed once to the
                // operation.
                OperateOption operateOption = OperateOption.create();
                // 建立map变量值
                Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);


                // 退出 干部档案
                for (DynamicObject dynamicObject : entryEntity) {

                    // Reads the quit-type base data id directly through its "_id" property.
                    long type = dynamicObject.getLong("detailquittype_id");
                    Object reason = dynamicObject.get("detailquitreason");
                    map.put("quittype", type);
                    map.put("quitreason", reason);
                    // The same map is overwritten on every pass. This works because toJSONString
                    // serializes it at once, so each variable holds only its own row's values. For
                    // example, type 3 and reason "x" become {"quittype":3,"quitreason":"x"} under
                    // that to-do's pid.
                    operateOption.setVariableValue(dynamicObject.getString(PropUtils.getKeyDot("cadretodolist", "pid")), JSONObject.toJSONString(map));
                }
                // Passes this form's application id to the operation as "currbizappid".
                operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
                // 干部退出操作执行
                OperationResult operationResult = OperationServiceHelper.executeOperate("cadrequit", "soebs_cadretodolist",
                        entryEntity.stream().map(dy -> dy.getLong(PropUtils.getIdDot("cadretodolist"))).toArray(), operateOption);
                // 提示
                if (operationResult.isSuccess()) {
                    // Messages go to the parent view because this dialog closes right afterwards.
                    this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("干部退出成功。",
                            "CadreTodoQuitPlugin_0", "sihc-soebs-formplugin", new Object[]{}));
                } else {
                    // On failure the parent shows the detailed operation result under the "干部退出"
                    // title.
                    this.getView().getParentView().showOperationResult(operationResult, ResManager.loadKDString("干部退出",
                            "CadreTodoQuitPlugin_1", "sihc-soebs-formplugin", new Object[]{}));
                }
                // 刷新父页面并关闭
                this.getView().getParentView().invokeOperation("refresh");
                // The notification and refresh were issued on the parent from this dialog. Sending
                // the parent's form actions delivers them before the dialog closes.
                this.getView().sendFormAction(this.getView().getParentView());
                this.getView().close();
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, clicks on labelap would not reach click.
        this.addClickListeners("labelap");
    }

    @Override
    public void click(EventObject evt) {

        super.click(evt);
        // 点击的控件
        final Control source = (Control) evt.getSource();
        if (HRStringUtils.equals("labelap", source.getKey())) {
            // Reads the header quit reason and quit type from the current data entity.
            Object reason = this.getModel().getDataEntity(true).get("quitreason");
            Object type = this.getModel().getDataEntity(true).get("quittype");
            DynamicObjectCollection dot = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");

            // Overwrites every row, including rows the user has already edited, with the header
            // values.
            for (int i = 0; i < dot.size(); i++) {
                this.getModel().setValue("detailquitreason", reason, i);
                this.getModel().setValue("detailquittype", type, i);
            }
        }
    }
}
