/*
 * Fills and submits a dialog that hands cadre to-do items over to another management organization.
 * When the form is created, it takes to-do ids from the "cadreFileId" custom parameter and loads
 * those to-do rows whose operatestatus is "1". Each row is paired with the current-version cadre
 * file that has the same pid, and each pair becomes one entry row. After a successful "ok"
 * operation the user must confirm. On Yes, the dialog sends the parent a map from cadre-file pid
 * to the chosen target organization, plus the entry ids, and then closes. The target-organization
 * picker only offers organizations returned by ManageOrgService.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.domain.manageorg.ManageOrgService;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileTransmitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * @desc: 干部待办转交
 */
public class CadreTodoListTransmitPlugin extends HRDynamicFormBasePlugin implements CadreFileTransmitConstants, BeforeF7SelectListener {

    /*** 注册事件*/
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit manageOrg = this.getControl("targetmanageorg");
        // Registering this plugin as the F7 listener makes beforeF7Select run whenever the
        // targetmanageorg picker opens.
        manageOrg.addBeforeF7SelectListener(this);
        // 关闭批量填充
        manageOrg.setF7BatchFill(false);
    }

    private Object[] getIdArr() {
        // 获取参数
        FormShowParameter showParameter = getView().getFormShowParameter();
        // The parameter is read as a fastjson JSONArray. A missing or empty array becomes an empty
        // Object array, so callers can test the length instead of checking for null.
        JSONArray idArr = showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return new Object[0];
        }

        return idArr.toArray();
    }

    /**
     * 获取DB中的单据行DO
     **/
    private DynamicObject[] getEntryDOArrFromDB() {
        // 目标id
        Object[] idArr = getIdArr();
        // With no ids the method returns no rows and runs no query. The query reads only id, pid
        // and targetmanageorg, and it drops rows whose operatestatus is not "1", so ids in any
        // other status get no entry row.
        if (idArr.length == 0) {
            return new DynamicObject[0];
        }
        // 构建QFilter
        return Arrays.stream(HRBaseServiceHelper.create("soebs_cadretodolist").query("id,pid,targetmanageorg",
                new QFilter[]{
                        new QFilter("id", QCP.in, Arrays.asList(idArr)),
                        new QFilter("operatestatus", QCP.equals, "1")
                })).toArray(DynamicObject[]::new);
    }

    private Object[] getEntryBillId() {
        // The id field of each entry row was set to the to-do id in afterCreateNewData, so this
        // returns the to-do ids currently in the grid.
        return this.getModel().getEntryEntity("entryentity").stream().map(dy -> dy.getLong("id")).toArray();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 批量添加的参数
        TableValueSetter tableValueSetter = new TableValueSetter();
        DynamicObject[] dynamicObjects = getEntryDOArrFromDB();

        // 待办PIDList
        List<Long> pIdList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("pid")).collect(Collectors.toList());


        // Loads cadre files for all pids in one query, limited to current versions. The pids
        // collected above are the link between to-dos and cadre files.
        DynamicObject[] cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(
                new QFilter[]{
                        new QFilter("pid", QCP.in, pIdList),
                        new QFilter("iscurrentversion", QCP.equals, '1')
                });

        // 设置分录字段

        for (DynamicObject dy : dynamicObjects) {
            // Only the first cadre file with the same pid is used. A to-do with no current cadre
            // file produces no entry row. The suggested and the editable target organization both
            // start from the to-do's targetmanageorg id. For example, a to-do with pid 10 and org
            // 5 gives a row with sysadvicemanageorg 5 and targetmanageorg 5.
            Arrays.stream(cadreFileDOArr).filter(
                            cadreFileDO -> cadreFileDO.getLong("pid") == dy.getLong("pid"))
                    .findFirst().ifPresent(cadreFileDO -> tableValueSetter
                            // 干部
                            .addField("cadrefile", cadreFileDO.get("id"))
                            // 待办Id
                            .addField("id", dy.getLong("id"))
                            // 系统建议流入管理单位
                            .addField("sysadvicemanageorg", dy.getLong(PropUtils.getIdDot("targetmanageorg")))
                            // 流入管理单位
                            .addField("targetmanageorg", dy.get(PropUtils.getIdDot("targetmanageorg"))));
        }

        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // All collected rows are created in one batch call. The cast requires the model to be an
        // AbstractFormDataModel.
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
            // A failed operation shows no confirmation and leaves the dialog open.
            if (!operationResult.isSuccess()) {
                return;
            }

            // The callback id "okConfirm" routes the user's answer to confirmCallBack.
            this.getView().showConfirm(ResManager.loadKDString("转交档案后，干部管理权组织发生变更的干部档案将不再由您继续管理，是否确定转交？",
                            "CadreFileTransmitPlugin_0", "sihc-soebs-formplugin", new Object[]{}), MessageBoxOptions.OKCancel,
                    // 回调监听
                    new ConfirmCallBackListener("okConfirm", this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {

        super.confirmCallBack(messageBoxClosedEvent);

        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // 确认
        if (HRStringUtils.equals(callBackId, "okConfirm")) {
            // 取消
            if (result == MessageBoxResult.Cancel) {
                // Cancel closes the dialog without returning anything to the parent.
                this.getView().close();
            }

            // 是
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // Keys are each row's cadre-file pid and values the chosen target organization id.
                // When pids repeat, the merge keeps the first row. For example, rows (pid 10, org
                // 5) and (pid 10, org 7) give {10=5}.
                Map<Long, Long> newManageOrgMap = entryEntity.stream().collect(Collectors.toMap(
                        dy -> dy.getLong(PropUtils.getKeyDot("cadrefile", "pid")), dy -> dy.getLong(PropUtils.getIdDot("targetmanageorg")), (v1, v2) -> v1));
                Map<String, Object> data = Maps.newHashMapWithExpectedSize(2);
                data.put("newManageOrgMap", newManageOrgMap);
                // The ids are the to-do ids taken from the entry rows by getEntryBillId.
                data.put("id", getEntryBillId());
                this.getView().returnDataToParent(data);
                this.getView().close();
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        // 流入管理单位
        if (HRStringUtils.equals(name, "targetmanageorg")) {
            FormShowParameter showParameter = evt.getFormShowParameter();
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
            // The cast assumes the picker is opened with a list show parameter.
            ListShowParameter listShowParameter = (ListShowParameter) showParameter;
            // 可选范围限定为管理组织服务返回的组织
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // Limits the selectable organizations to the ids returned by getManageOrgByRef.
            listFilterParameter.setQFilters(Collections.singletonList(new QFilter("id", QCP.in, ManageOrgService.getInstance().getManageOrgByRef())));
            listShowParameter.setListFilterParameter(listFilterParameter);
        }
    }
}
