/*
 * Runs the dialog that transfers cadre files to a new managing organization. Rows are created only
 * for the passed-in files whose businessstatus is "1", and each row starts with that file's
 * current managing org. The manageorg selector is limited to orgs returned by ManageOrgService.
 * After a successful "ok" the user confirms; Yes builds a JSON map from cadre file pid to the
 * chosen org and runs dotransmit on soebs_cadrefile.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;
import java.util.stream.Collectors;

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
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.domain.manageorg.ManageOrgService;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileTransmitConstants;
import kd.sihc.soebs.common.util.PropUtils;

public class CadreFileTransmitPlugin extends HRDynamicFormBasePlugin implements CadreFileTransmitConstants, BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit manageOrg = this.getControl("manageorg");
        // Turns off batch fill on the manageorg selector and registers this class to filter its
        // list before it opens.
        manageOrg.setF7BatchFill(false);
        manageOrg.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        JSONArray idArr = showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return;
        }
        TableValueSetter tableValueSetter = new TableValueSetter(new String[0]);
        String selectProperties =
            String.join(",", "cadrefile", "manageorg");
        DynamicObject[] dynamicObjects =
            HRBaseServiceHelper.create("soebs_cadrefile").query(selectProperties,
                new QFilter[] {new QFilter("id", "in", idArr.toJavaList(Object.class)), new QFilter("businessstatus", "=", "1")});
        for (DynamicObject dy : dynamicObjects) {
            // Each file adds one row with its id and current managing org id, so the org column
            // starts prefilled with the present owner.
            tableValueSetter.addField("cadrefile", dy.get("id")).addField("manageorg", dy.get(PropUtils.getIdDot("manageorg")));
        }
        AbstractFormDataModel model = ((AbstractFormDataModel)this.getModel());
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            final OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // A failed "ok" shows no confirm.
            if (!operationResult.isSuccess()) {
                return;
            }
            this.getView()
                .showConfirm(
                    ResManager.loadKDString("转交档案后，干部管理权组织发生变更的干部档案将不再由您继续管理，是否确定转交？", "CadreFileTransmitPlugin_0", "sihc-soebs-formplugin"),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener("okConfirm", this));
        }
    }

    @Override
    public void confirmCallBack(final MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(callBackId, "okConfirm")) {
            // Cancel closes the dialog without transferring.
            if (result == MessageBoxResult.Cancel) {
                // 回调是取消，则关闭页面
                this.getView().close();
            }
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // Keyed by the cadre file's pid, and duplicates keep the first value. For example,
                // two rows with pid 500 and orgs 11 and 12 give 500→11.
                Map<Long, Long> newManageOrgMap = entryEntity.stream()
                    .collect(Collectors.toMap(dy -> dy.getLong(PropUtils.getKeyDot("cadrefile", "pid")), dy -> dy.getLong(PropUtils.getIdDot("manageorg")), (v1, v2) -> v1));
                OperateOption option = OperateOption.create();
                option.setVariableValue("newManageOrg", JSON.toJSONString(newManageOrgMap));
                option.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
                // The operation targets the cadre file ids, while the org map it receives is keyed
                // by pid; the result goes to the parent before the dialog closes.
                OperationResult operationResult = OperationServiceHelper.executeOperate("dotransmit", "soebs_cadrefile",
                    entryEntity.stream().map(dy -> dy.getLong(PropUtils.getIdDot("cadrefile"))).toArray(), option);
                this.getView().returnDataToParent(operationResult);
                this.getView().close();
            }
        }
    }

    @Override
    public void beforeF7Select(final BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        // Only the manageorg field's selector is filtered; other F7 fields open unchanged.
        if (HRStringUtils.equals(name, "manageorg")) {
            FormShowParameter showParameter = evt.getFormShowParameter();
            // The flag is passed as the string "true", not as a boolean.
            showParameter.setCustomParam("struct_project_is_to_all_areas", String.valueOf(Boolean.TRUE));
            ListShowParameter listShowParameter = (ListShowParameter)showParameter;
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // The list only offers orgs whose id is among those returned by getManageOrgByRef.
            listFilterParameter.setQFilters(Collections
                .singletonList(new QFilter("id", "in", ManageOrgService.getInstance().getManageOrgByRef())));
            listShowParameter.setListFilterParameter(listFilterParameter);
        }
    }
}
