/*
 * Backs a dialog that removes backup cadre files. Its opener passes the files as a
 * Base64-serialised DynamicObject array in the custom parameter "removeBakCadreObjs", and
 * beforeBindData writes one entry row per file. Before the dialog's operation, a single file whose
 * status is already "-1" is rejected, and the shared selection count check runs. After that
 * operation succeeds, the rows' bakcadre references are collected and the "deletebakcadre"
 * operation runs on "soebs_bakcadrefile". The form's reason, exit type and application situation
 * are passed as operation variables, and the outcome is reported on the parent view.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileSnapDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

public class RemoveBakCadrePlugin extends AbstractFormPlugin implements ClickListener, ListSelectCountCheck {

    private static final BakCadreFileSnapDomainService bakCadreFileSnapDomainService = ServiceFactory.getService(BakCadreFileSnapDomainService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String paramValue = parameter.getCustomParam("removeBakCadreObjs");
        // The opener must put a Base64 serialisation of a DynamicObject array under this key,
        // because the rest of the method indexes it as one.
        DynamicObject[] objects = SerializationUtils.deSerializeFromBase64(paramValue);
        EntryGrid grid = this.getControl("entryentity");
        // Clears the placeholder row first, then creates exactly objects.length rows so that row i
        // lines up with objects[i]; for example, three objects give rows 0, 1 and 2.
        grid.getModel().clearNoDataRow();
        grid.getModel().batchCreateNewEntryRow("entryentity", objects.length);
        // The lambda cannot change a local int, so an AtomicInteger supplies the running row
        // index.
        AtomicInteger index = new AtomicInteger(0);
        Arrays.asList(objects).forEach(object -> {
            int current = index.getAndIncrement();
            this.getModel().setValue("bakcadre", objects[current], current);
        });
        this.getView().updateView("entryentity");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        EntryGrid grid = this.getControl("entryentity");
        DynamicObject[] objects = grid.getEntryData().getDataEntitys();
        DynamicObject bakcadre = objects[0].getDynamicObject("bakcadre");
        // The status check applies only when exactly one row is present. With several rows no
        // status is checked here and the operation continues.
        if (objects.length == 1 && "-1".equals(bakcadre.getString("businessstatus"))) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("后备干部档案已失效，无需退出。", "BakCadreRemove_0", "sihc-soebs-formplugin", new Object[0]));
            args.setCancel(true);
        }
        // Runs whether or not the operation was cancelled above. What it enforces is defined in
        // ListSelectCountCheck.
        this.listSelectCountCheck(this.getView(), args, args.getListSelectedData());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // The removal runs only when the dialog's own operation returned a successful result. A
        // null result or a failure skips it entirely.
        if (result != null && result.isSuccess()) {
            String reason = this.getModel().getDataEntity().getString("reason");
            DynamicObject exitType = this.getModel().getDataEntity().getDynamicObject("exittype");
            String appsituation = this.getModel().getDataEntity().getString("appsituation");
            DynamicObjectCollection bakCadreColl = this.getModel().getDataEntity().getDynamicObjectCollection("entryentity");

            // 退出后备干部档案
            List<DynamicObject> bakCadreList = new ArrayList<DynamicObject>(bakCadreColl.size());
            // Rows with an empty bakcadre reference are skipped, so the operation receives only
            // real files.
            bakCadreColl.forEach(entity -> {
                if (entity.getDynamicObject("bakcadre") != null) {
                    bakCadreList.add(entity.getDynamicObject("bakcadre"));
                }
            });

            DynamicObject[] rvBakCadres = new DynamicObject[bakCadreList.size()];
            bakCadreList.toArray(rvBakCadres);
            OperateOption operateOption = OperateOption.create();
            // 所属应用编码
            operateOption.setVariableValue("currbizappid", "3CUZVOXOG9E8");

            // Operation variables take string values, so the exit type object is
            // Base64-serialised, while reason and application situation are passed as plain
            // strings.
            operateOption.setVariableValue("exittype", SerializationUtils.serializeToBase64(exitType));
            operateOption.setVariableValue("appsituation", appsituation);
            operateOption.setVariableValue("reason", reason);
            // Runs the removal operation on all collected files in one call. Both success and
            // failure are shown on the parent view, the form that opened this dialog.
            OperationResult operationResult = OperationServiceHelper.executeOperate("deletebakcadre", "soebs_bakcadrefile", rvBakCadres, operateOption);
            if (operationResult.isSuccess()) {
                this.getView().getParentView().showSuccessNotification(
                        ResManager.loadKDString("后备干部档案退出成功。", "BakCadreRemove_1", "sihc-soebs-formplugin", new Object[0]));
            } else {
                this.getView().getParentView().showOperationResult(operationResult);
            }
        }
    }
}
