/*
 * Runs the dialog that ends cadre files passed in by the caller through the cadreFileId custom
 * parameter. On opening, one entry row is created per file, and the end date is prefilled from
 * that employee's ended current-version cadre record. Before binding, the end date cell is
 * editable only for employees who still have an open current record. On "ok", a cadre row without
 * an end date blocks the operation. A successful "ok" shows a confirm; answering Yes packs each
 * row's end date, quit type and reason into JSON and runs doquit on soebs_cadrefile. Clicking
 * labelap copies the header quit reason and type into all rows.
 */
package kd.sihc.soebs.formplugin.web.cadre.operate;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.message.apiconsumer.helper.CadreInfoConsumerHelper;
import kd.sihc.soebs.common.constants.cadrefile.CadreFileQuitConstants;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * 干部档案退出插件
 */
public class CadreFileQuitPlugin extends HRDynamicFormBasePlugin implements CadreFileQuitConstants {

    /**
     * Callback id handled in confirmCallBack. Yes copies the header quit type to every row; Cancel
     * writes back the quit type held in the page cache.
     */
    private static final String QUITTYPETALKCANCEL = "QuitTypeTalkCancel";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        JSONArray idArr = showParameter.getCustomParam("cadreFileId");
        if (CollectionUtils.isEmpty(idArr)) {
            return;
        }
        // No column names are given up front; each addField call below adds a value for its
        // column, one value per row.
        TableValueSetter tableValueSetter = new TableValueSetter(new String[0]);
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(idArr.toArray());
        List<Long> employeeIdList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong(PropUtils.getIdDot("employee"))).collect(Collectors.toList());
        // Fetches current-version cadre records whose end date differs from the system maximum
        // date, meaning records that have already ended. Only enddate and employee are read from
        // them.
        DynamicObject[] invalidEmpCadreDOArr = HRBaseServiceHelper.create("hrpi_empcadre").queryOriginalArray("enddate,employee", new QFilter[] {
            new QFilter("employee", "in", employeeIdList),
            new QFilter("enddate", "!=", HRDateTimeUtils.getSysMaxDate()),
            new QFilter("iscurrentversion", "=", '1')
        });
        // Each iteration adds one cadrefile value and one enddate value, so both columns grow
        // together and stay row-aligned.
        for (DynamicObject dy : dynamicObjects) {
            tableValueSetter.addField("cadrefile", dy.get("id"));
            // Only the first matching ended record per employee supplies an end date. Rows without
            // a match get an empty enddate, so each end date stays on its own row.
            tableValueSetter.addField("enddate", Arrays.stream(invalidEmpCadreDOArr).filter(invalidEmpCadreDO -> invalidEmpCadreDO.getLong("employee") == dy.getLong(PropUtils.getIdDot("employee")))
                .findFirst().map(invalidEmpCadreDO -> invalidEmpCadreDO.getDate("enddate")).orElse(null));
        }
        AbstractFormDataModel model = ((AbstractFormDataModel)this.getModel());
        // Creates all rows in one batch from the collected column values.
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
    }

    /**
     * 在绑定数据之前，当前不在任干部的分录行结束日期设为不可编辑
     * 
     * @param e 事件
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        DynamicObjectCollection dynamicObjectCollection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // Rows whose cadre file has no employee are left out of the id list via the nonNull
        // filter.
        List<Long> employeeIdList = dynamicObjectCollection.stream()
            .map(dynamicObject -> dynamicObject.getDynamicObject(PropUtils.getKeyDot("cadrefile", "employee")))
            .filter(Objects::nonNull).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        // Open records are those whose end date equals the system maximum date, the opposite of
        // the filter used when the rows were created.
        DynamicObject[] empCadreDOArr = HRBaseServiceHelper.create("hrpi_empcadre").loadDynamicObjectArray(new QFilter[] {
            new QFilter("employee", "in", employeeIdList),
            new QFilter("iscurrentversion", "=", '1'),
            new QFilter("enddate", "=", HRDateTimeUtils.getSysMaxDate())
        });

        for (int i = 0; i < dynamicObjectCollection.size(); i++) {
            DynamicObject dynamicObject = dynamicObjectCollection.get(i);
            // Each row's cadre file must reference an employee here, because the id is read
            // without the null filter used above.
            long employeeId = dynamicObject.getDynamicObject("cadrefile").getLong(PropUtils.getIdDot("employee"));
            // For example, if employee 1001 has an open current record, row i for 1001 gets an
            // editable end date; a row for an employee with no open record is locked.
            boolean isPresent = Arrays.stream(empCadreDOArr).anyMatch(empCadreDO -> employeeId == empCadreDO.getLong(PropUtils.getIdDot("employee")));
            if (isPresent) {
                this.getView().setEnable(Boolean.TRUE, i, "enddate");
            } else {
                this.getView().setEnable(Boolean.FALSE, i, "enddate");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        // The check applies only to the "ok" operation; other operations pass through unchanged.
        if (HRStringUtils.equals(operateKey, "ok")) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            for (DynamicObject dynamicObject : entryEntity) {
                // Only rows whose employee is currently a cadre must have an end date. The first
                // such row found empty shows a tip, cancels the operation and stops the loop.
                if (CadreInfoConsumerHelper.isCadreOrNot(dynamicObject.getDynamicObject("cadrefile").getLong("employee.id"))) {
                    if (dynamicObject.get("enddate") == null) {
                        this.getView().showTipNotification(
                            ResManager.loadKDString("请填写结束日期", "CadreFileQuitPlugin_6", "sihc-soebs-formplugin"));
                        args.setCancel(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "ok")) {
            final OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // A failed operation shows no confirm, and the dialog stays open.
            if (!operationResult.isSuccess()) {
                return;
            }
            // The "btnok" callback id routes the user's answer to confirmCallBack.
            this.getView().showConfirm(ResManager.loadKDString("干部退出后，已选在任干部档案将不再归属于您管理，是否确认继续操作？",
                    "CadreFileQuitPlugin_0", "sihc-soebs-formplugin"), MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener("btnok", this));

        }
    }

    @Override
    public void confirmCallBack(final MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (HRStringUtils.equals(callBackId, "btnok")) {
            // Cancel closes the dialog without quitting any file.
            if (result == MessageBoxResult.Cancel) {
                // 回调是取消，则关闭页面
                this.getView().close();
            }
            if (result == MessageBoxResult.Yes) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // Keyed by cadre file id, so a second row for the same file replaces the first
                // row's values.
                Map<Long, Map<String, Object>> quitInfoMap = Maps.newHashMapWithExpectedSize(entryEntity.size());
                // The cadre files are loaded in full, because the doquit operation runs on these
                // objects and not only on their ids.
                DynamicObject[] cadreFileDOArr = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(
                    entryEntity.stream().map(dy -> dy.getLong(PropUtils.getIdDot("cadrefile"))).toArray());
                OperateOption operateOption = OperateOption.create();
                for (DynamicObject dynamicObject : entryEntity) {
                    Map<String, Object> oneCadreFileRowMap = Maps.newHashMapWithExpectedSize(3);
                    // 获取结束日期
                    oneCadreFileRowMap.put("enddate", dynamicObject.get("enddate"));
                    // 退出类型
                    oneCadreFileRowMap.put("quittype", dynamicObject.get("detailquittype_id"));
                    // 退出原因
                    oneCadreFileRowMap.put("quitreason", dynamicObject.get("detailquitreason"));
                    // The map entry pairs the cadre file id with that row's end date, quit type id
                    // and reason, which doquit reads from the quitInfoMap variable.
                    quitInfoMap.put(dynamicObject.getLong("cadrefile_id"), oneCadreFileRowMap);
                }
                String cadreFileInfoMapStr;
                try {
                    // Operate option variables are strings, so the map is serialized to JSON; a
                    // serialization error is rethrown as an unchecked exception.
                    cadreFileInfoMapStr = HRJSONUtils.toString(quitInfoMap);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                operateOption.setVariableValue("quitInfoMap", cadreFileInfoMapStr);
                operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
                // The operation result is returned to the parent form whether or not it succeeded,
                // and the dialog then closes.
                OperationResult operationResult = OperationServiceHelper.executeOperate("doquit", "soebs_cadrefile", cadreFileDOArr, operateOption);
                this.getView().returnDataToParent(operationResult);
                this.getView().close();
            }
        }
        if (QUITTYPETALKCANCEL.equals(callBackId)) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // On Yes, the header quit type is written into the type column of every entry row,
                // and the grid is refreshed afterwards.
                Object type = this.getModel().getDataEntity(true).get("quittype");
                DynamicObjectCollection dot = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                for (int i = 0; i < dot.size(); i++) {
                    this.getModel().setValue("detailquittype", type, i);
                }
                this.getView().updateView("entryentity");
            }
            if (MessageBoxResult.Cancel.equals(messageBoxClosedEvent.getResult())) {
                // On Cancel, the quit type stored in the page cache under "quittype" is written
                // back to detailquittype.
                String type = this.getPageCache().get("quittype");
                this.getModel().setValue("detailquittype", type);
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Needed so the labelap click reaches the click handler below.
        this.addClickListeners("labelap");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        // Copies the header quit reason and type into every row, overwriting any values set per
        // row.
        if (HRStringUtils.equals("labelap", source.getKey())) {
            Object reason = this.getModel().getDataEntity(true).get("quitreason");
            Object type = this.getModel().getDataEntity(true).get("quittype");
            DynamicObjectCollection dot = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            for (int i = 0; i < dot.size(); i++) {
                this.getModel().setValue("detailquitreason", reason, i);
                this.getModel().setValue("detailquittype", type, i);
            }
        }
    }
}
