/*
 * Backs a form that edits party committee meeting info for several to-be-pooled file records at
 * once, taking their ids from the comma-separated "param_id" custom parameter. On creation it
 * loads those records and adds one "entryentity" row per record, and a change to "meetconclusion"
 * is copied into every row's "results". Before an operation a permission check may cancel it.
 * After a successful one, records whose "filestatus" is "1" are rejected and the rest go to the
 * application service, the parent view shows the outcome and is refreshed, and the panel's files
 * are then saved under every id.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sihc.soebs.business.application.service.bakcadre.TobeIntoPoolFileApplicationService;
import kd.sihc.soebs.business.queryservice.TobeIntoPoolFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.GenerateFormShowParamUtils;
import kd.sihc.soebs.common.util.PropUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 【后备干部】 入党委员会信息  页面（多条）
 */
public class EnterPtyCmmteInfoMulitPlugin extends HRDynamicFormBasePlugin implements UploadListener {

    /**
     * Loads the records by id, both when rows are first created and again after the operation.
     */
    private final TobeIntoPoolFileQueryService tobeIntoPoolFileQueryService = ServiceFactory.getService(TobeIntoPoolFileQueryService.class);


    /**
     * The panel must have this plugin as its listener, or afterRemove is never called when a file
     * is removed.
     */
    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        // 注册上传控件监听
        AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanelap");
        attachmentPanel.addUploadListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e){
        super.afterCreateNewData(e);
        // 赋值给入库人员信息分录行

        DynamicObject[] tobeIntoPoolDOArr = getTobeIntoPoolDOArr();
        if (tobeIntoPoolDOArr == null) {
            return;
        }
        // Every record goes into one setter, so all rows are created in a single batch call, in
        // the order the query returned the records.
        TableValueSetter tobeIntoTVS = new TableValueSetter();
        for (DynamicObject tobeIntoPoolDO : tobeIntoPoolDOArr) {
            // Each row's "results" starts from the record's "meetconclusion", and its "id" holds
            // the record id that checkAndSavePtyCmmte later reads back to query the records again.
            tobeIntoTVS.addField("fullname", tobeIntoPoolDO.getString("fullname"))
                .addField("fullnumber", tobeIntoPoolDO.getString("fullnumber"))
                .addField("company", tobeIntoPoolDO.getLong(PropUtils.getIdDot("company")))
                .addField("adminorg", tobeIntoPoolDO.getLong(PropUtils.getIdDot("adminorg")))
                .addField("reportorg", tobeIntoPoolDO.getLong(PropUtils.getIdDot("reportorg")))
                .addField("results", tobeIntoPoolDO.getString("meetconclusion"))
                .addField("id", tobeIntoPoolDO.getLong("id"));

        }
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // The cast is needed because batchCreateNewEntryRow is called on AbstractFormDataModel.
        model.batchCreateNewEntryRow("entryentity", tobeIntoTVS);

    }

    /**
     * The removed file is also deleted from the stored "soebs_intopoolperson" record only when
     * "param_id" holds exactly one id. Only the first entry of the event's urls is read, and only
     * when it carries a "uid" key.
     */
    @Override
    public void afterRemove(UploadEvent evt){
        UploadListener.super.afterRemove(evt);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        if (ids.size() == 1) {
            Long id = ids.get(0);
            Object[] urls = evt.getUrls();
            if (((LinkedHashMap) urls[0]).containsKey("uid")) {
                Object uid = ((LinkedHashMap) urls[0]).get("uid");
                AttachmentServiceHelper.remove("soebs_intopoolperson", id, uid);
            }
        }
    }


    /**
     * When "meetconclusion" changes, every existing row's "results" is overwritten with the new
     * value. updateView runs after every property change, not only this one.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args){
        super.propertyChanged(args);
        String name = args.getProperty().getName();
        DynamicObjectCollection tEntryEntity = this.getModel().getEntryEntity("entryentity");
        if ("meetconclusion".equals(name)) {
            tEntryEntity.forEach(dynamicObject -> dynamicObject.set("results", getModel().getValue("meetconclusion")));
        }
        this.getView().updateView();
    }


    /**
     * Cancellation is done inside permShowClickError through the event, so its return value is not
     * needed here.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        permShowClickError(this.getView(), "4715a0df000000ac", args, "0");
    }

    /**
     * Nothing is saved unless the result exists and succeeded. Rows are checked and the service is
     * updated before the attachments are uploaded. The operation's name, taken from the source
     * cast to AbstractOperate, goes into the partial-result message.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        final OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        final AbstractOperate abstractOperate = (AbstractOperate) afterDoOperationEventArgs.getSource();
        if (operationResult != null && operationResult.isSuccess()) {
            checkAndSavePtyCmmte(abstractOperate);
            uploadAttachments();
        } else {
            return;
        }
    }

    /**
     * 权限标识
     */
    private boolean permShowClickError(IFormView view, String permItemId, BeforeDoOperationEventArgs evt, String currentPage) {
        // The checks run in order. If the parent's show parameter marks data rights as cancelled,
        // the operation is cancelled with a confirm box. Otherwise CommonUtil.hasPerm tests the
        // given permission item on this entity within the form's app, and a failure cancels with
        // an error notification. The method returns true only when both checks pass.
        String entityName = "soebs_ptycmmteinfo_multi";
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        if (Objects.nonNull(view.getParentView())) {
            boolean cancelDataRight = view.getParentView().getFormShowParameter().isCancelDataRight();
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "EnterPtyCmmteInfoMulitPlugin_4", "sihc-soebs-formplugin", new Object[0]),
                        MessageBoxOptions.None);
                return false;
            }
        }
        String appId = view.getFormShowParameter().getAppId();
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * The records are queried again using the ids stored in the current rows. A record with
     * "filestatus" "1" gets an error message, and any other record has its id added to
     * successIdList and is kept for the service update.
     */
    private void checkAndSavePtyCmmte(AbstractOperate abstractOperate) {
        DynamicObject ptyCmmte = this.getView().getModel().getDataEntity(true);
        DynamicObjectCollection ptyCmmteEntryList = ptyCmmte.getDynamicObjectCollection("entryentity");
        List<Long> ids = ptyCmmteEntryList.stream().map(ptyCmmteEntry -> ptyCmmteEntry.getLong("id")).collect(Collectors.toList());
        DynamicObject[] dynamicObjects = tobeIntoPoolFileQueryService.queryByIds(ids);
        List<String> errorMsgList = new ArrayList<>();
        List<Long> successIdList = new ArrayList<>();

        // Counts the records that share each full name so that a clash can be told apart by
        // number. For example, two rejected records with the same name give "name（number）:"
        // messages, while a unique name gives just "name:".
        Map<String, Integer> nameCountMap = Arrays.stream(dynamicObjects)
            .collect(Collectors.groupingBy(obj -> obj.getString("fullname"), Collectors.collectingAndThen(Collectors.toSet(), Set::size)));
        // 过滤后入库文件
        List<DynamicObject> filterTobeIntoPoolList = Arrays.stream(dynamicObjects).filter(tobeIntoPool -> {
            // The filter lambda also fills errorMsgList and successIdList as a side effect, in
            // stream order.
            String fileStatus = tobeIntoPool.getString("filestatus");
            if ("1".equals(fileStatus)) {
                if (nameCountMap.get(tobeIntoPool.getString("fullname"))!= null && nameCountMap.get(tobeIntoPool.getString("fullname")) > 1) {
                    errorMsgList.add(tobeIntoPool.getString("fullname").concat("（").concat(tobeIntoPool.getString("fullnumber")).concat("）").concat(":").concat(getErrorMsg()));
                } else {
                    errorMsgList.add(tobeIntoPool.getString("fullname").concat(":").concat(getErrorMsg()));
                }
                return false;
            } else {
                successIdList.add(tobeIntoPool.getLong("id"));
                return true;
            }

        }).collect(Collectors.toList());

        // 展示结果
        if (successIdList.size() == ptyCmmteEntryList.size()) {
            // 全部成功
            String titleMessage = getSuccessMsg();
            // Full success needs one passing record per row. For example, 3 rows with 1 rejected
            // gives getPartSuccessMsg(3, name, 2), which reads 3 records, 2 succeeded and 1
            // failed.
            this.getView().getParentView().showSuccessNotification(titleMessage);
        } else {
            // 部分成功或者全部失败
            String titleMessage = getPartSuccessMsg(ptyCmmteEntryList.size(), abstractOperate.getOperateName().getLocaleValue(), successIdList.size());
            // 从入党委员会分录中剔除失败的数据
            ptyCmmteEntryList.removeIf(ptyCmmteEntry -> !successIdList.contains(ptyCmmteEntry.getLong("id")));
            // By this point the failed rows have already been removed from the entry collection of
            // the data entity passed to the service, so the service only sees rows that passed.
            // The error list is shown in a result form opened on the parent.
            FormShowParameter showParameter = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMessage, errorMsgList, false);
            this.getView().getParentView().showForm(showParameter);
        }
        // 更新入档文件
        TobeIntoPoolFileApplicationService.getInstance().updatePtyCmmteInfoMulit(filterTobeIntoPoolList, ptyCmmte);
        // The parent is refreshed in both the full-success and partial cases, and its actions are
        // sent so its list reflects the update.
        this.getView().getParentView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView().getParentView());
    }


    /**
     * When "param_id" yields no ids, an empty array is returned and no rows are created.
     */
    private DynamicObject[] getTobeIntoPoolDOArr() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        if (CollectionUtils.isEmpty(ids)) {
            return new DynamicObject[0];
        }
        return tobeIntoPoolFileQueryService.queryByIds(ids);
    }

    /**
     * Splits "param_id" on commas and converts each part with Long.valueOf. For example, "101,102"
     * gives [101, 102]. A blank or non-numeric part throws NumberFormatException.
     */
    private List<Long> getLongs(FormShowParameter showParameter) {
        String idsStr = showParameter.getCustomParam("param_id");
        return Arrays.stream(idsStr.split(",")).map(Long::valueOf).collect(Collectors.toList());
    }

    /**
     * For each id, the panel's current files are moved from temporary storage to the file service
     * under that id and then uploaded to "partyattachment".
     */
    private void uploadAttachments() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        if (ids.isEmpty()) {
            return;
        }
        for (Object id : ids) {
            AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
            List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
            SecureRandom secureRandom = new SecureRandom();
            for (Map<String, Object> attachmentDatum : attachmentData) {
                String filePath = AttachmentServiceHelper.saveTempToFileService(attachmentDatum.get("url").toString(),
                    "soebs", "soebs_intopoolperson", id, attachmentDatum.get("name").toString());
                attachmentDatum.put("url", filePath);
                // Each file gets a fresh uid made of "rc-upload-", the current time in
                // milliseconds, and a random number from 0 to 99.
                attachmentDatum.put("uid", "rc-upload-" + System.currentTimeMillis() + "-" + secureRandom.nextInt(100));
            }

            AttachmentServiceHelper.upload("soebs_intopoolperson", id, "partyattachment", attachmentData);
        }
    }

    /**
     * 获取更新后的成功/部分成功/全部失败/的提示信息
     *
     */
    public static String getPartSuccessMsg(Integer totalCount, String operationName, Integer successCount) {
        // The format arguments are, in order, the total, the operation name, the successes and the
        // failures (total minus successes). For example, 5 records with 3 successes reports 2
        // failed.
        return String.format(ResManager.loadKDString("共%s条单据，%s成功%s条，失败%s条", "EnterPtyCmmteInfoMulitPlugin_0", "sihc-soebs-formplugin", new Object[0]),
            totalCount, operationName, successCount, totalCount - successCount);
    }

    /**
     * Used as the suffix of each rejected record's message.
     */
    public static String getErrorMsg() {
        return ResManager.loadKDString("该人员已生成过后备干部档案信息，无法更新数据。", "EnterPtyCmmteInfoMulitPlugin_1", "sihc-soebs-formplugin", new Object[0]);
    }


    public static String getSuccessMsg() {
        return ResManager.loadKDString("操作成功。", "EnterPtyCmmteInfoMulitPlugin_3", "sihc-soebs-formplugin", new Object[0]);
    }


}
