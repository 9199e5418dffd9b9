/*
 * Backs a form that edits party committee meeting info for one to-be-pooled file record, whose id
 * comes from the "param_id" custom parameter. On creation it copies the record's meeting fields
 * and id into the header, and after binding it loads that record's stored "partyattachment" files
 * into the panel. Before an operation a permission check may cancel it. After a successful one, a
 * record with "filestatus" "1" is rejected with a tip; otherwise success is shown and the record
 * goes to updatePtyCmmteInfoSingle. Either way the parent is refreshed, and then any panel files
 * not yet stored are uploaded.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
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

import org.apache.commons.collections4.CollectionUtils;

public class EnterPtyCmmteInfoSinglePlugin extends HRDynamicFormBasePlugin implements UploadListener {

    /**
     * Used both when the header is first filled and again after the operation.
     */
    private final TobeIntoPoolFileQueryService tobeIntoPoolFileQueryService = ServiceFactory.getService(TobeIntoPoolFileQueryService.class);

    /**
     * Without this registration, afterRemove would not run when a file is removed from the panel.
     */
    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanelap");
        // 注册上传控件监听
        attachmentPanel.addUploadListener(this);
    }

    /**
     * Stored attachments are shown only when "param_id" holds exactly one id. With several ids,
     * the panel keeps whatever it was bound with.
     */
    @Override
    public void afterBindData(EventObject e){
        super.afterBindData(e);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        // 根据单据id查询附件
        if (ids.size() == 1) {
            Long id = ids.get(0);
            AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
            List<Map<String, Object>> attachmentDatas = AttachmentServiceHelper.getAttachments("soebs_intopoolperson", id, "partyattachment", true);
            attachmentPanel.bindData(attachmentDatas);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e){
        super.afterCreateNewData(e);
        // 赋值
        DynamicObject[] tobeIntoPoolDOArr = getTobeIntoPoolDOArr();
        if (tobeIntoPoolDOArr == null) {
            return;
        }
        // Each record overwrites the same header fields, so if several are returned, the last
        // one's values remain.
        for (DynamicObject tobeIntoPoolDO : tobeIntoPoolDOArr) {
            // 会议结论
            this.getModel().setValue("meetconclusion", tobeIntoPoolDO.getString("meetconclusion"));
            this.getModel().setValue("meetlocation", tobeIntoPoolDO.getString("meetlocation"));
            this.getModel().setValue("meetsubject", tobeIntoPoolDO.getString("meetsubject"));
            this.getModel().setValue("meettime", tobeIntoPoolDO.getDate("meettime"));
            this.getModel().setValue("partyillustrate", tobeIntoPoolDO.getString("partyillustrate"));
            // The header "id" set here is what checkAndSavePtyCmmte reads to query the record
            // again.
            this.getModel().setValue("id", tobeIntoPoolDO.getLong("id"));

        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        // Any cancellation is done through the event inside permShowClickError.
        permShowClickError(this.getView(), "4715a0df000000ac", args, "0");
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        final OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        final AbstractOperate abstractOperate = (AbstractOperate) afterDoOperationEventArgs.getSource();
        // The check and service update run before the attachment upload, and only when the result
        // exists and succeeded.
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
        // The permission is checked against the "soebs_ptycmmteinfo_multi" entity, the same one
        // the multi-record page uses.
        String entityName = "soebs_ptycmmteinfo_multi";
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        // If the parent's data rights were cancelled, the operation is stopped with a confirm box
        // and the permission lookup is skipped.
        if (Objects.nonNull(view.getParentView())) {
            boolean cancelDataRight = view.getParentView().getFormShowParameter().isCancelDataRight();
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "EnterPtyCmmteInfoSinglePlugin_2", "sihc-soebs-formplugin", new Object[0]),
                        MessageBoxOptions.None);
                return false;
            }
        }
        String appId = view.getFormShowParameter().getAppId();
        // A false result cancels the operation and shows the standard no-permission message. True
        // is returned only when both checks pass.
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * Only the header id is queried, so the result holds one record at most. If that record has
     * "filestatus" "1", the list is empty, the parent shows the error as a tip, and the service is
     * not called.
     */
    private void checkAndSavePtyCmmte(AbstractOperate abstractOperate) {
        DynamicObject ptyCmmte = this.getView().getModel().getDataEntity(true);
        List<Long> ids = new ArrayList<>(1);
        ids.add(ptyCmmte.getLong("id"));
        DynamicObject[] dynamicObjects = tobeIntoPoolFileQueryService.queryByIds(ids);
        List<DynamicObject> filterTobeIntoPoolList = Arrays.stream(dynamicObjects).filter(tobeIntoPool -> {
            // 过滤无法修改状态
            String fileStatus = tobeIntoPool.getString("filestatus");
            if ("1".equals(fileStatus)) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());
        String titleMessage;
        if (CollectionUtils.isEmpty(filterTobeIntoPoolList)) {
            // 失败
            titleMessage = getErrorMsg();
            this.getView().getParentView().showTipNotification(titleMessage);
        } else {
            // 成功
            titleMessage = getSuccessMsg();
            // 展示结果
            this.getView().getParentView().showSuccessNotification(titleMessage);
            TobeIntoPoolFileApplicationService.getInstance().updatePtyCmmteInfoSingle(filterTobeIntoPoolList, ptyCmmte);
        }
        // The refresh and sendFormAction run on both the success and failure paths.
        this.getView().getParentView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView().getParentView());
    }


    @Override
    public void afterRemove(UploadEvent evt){
        UploadListener.super.afterRemove(evt);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        // The removed file is also deleted from storage only for a single id, and only when the
        // first url entry has a "uid".
        if (ids.size() == 1) {
            Long id = ids.get(0);
            Object[] urls = evt.getUrls();
            if (((LinkedHashMap) urls[0]).containsKey("uid")) {
                Object uid = ((LinkedHashMap) urls[0]).get("uid");
                AttachmentServiceHelper.remove("soebs_intopoolperson", id, uid);
            }
        }
    }



    private DynamicObject[] getTobeIntoPoolDOArr() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        // When no ids are present, an empty array leaves the header untouched.
        if (CollectionUtils.isEmpty(ids)) {
            return new DynamicObject[0];
        }
        return tobeIntoPoolFileQueryService.queryByIds(ids);
    }

    private List<Long> getLongs(FormShowParameter showParameter) {
        // For example, "101" gives [101]. A non-numeric or blank part throws
        // NumberFormatException.
        String idsStr = showParameter.getCustomParam("param_id");
        return Arrays.stream(idsStr.split(",")).map(Long::valueOf).collect(Collectors.toList());
    }

    private void uploadAttachments() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Long> ids = this.getLongs(showParameter);
        if (ids.isEmpty()) {
            return;
        }
        // Attachments are saved only under the first id. Unlike the multi page, no uid is assigned
        // here. Those already stored with the record, bound in afterBindData, are left as they are.
        Long id = ids.get(0);
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanelap");
        // Panel files are matched to stored ones by "uid". For example, a panel holding 3 files, 2
        // of them already stored, moves and uploads just 1.
        List<Object> storedUids = AttachmentServiceHelper.getAttachments("soebs_intopoolperson", id, "partyattachment", false).stream()
                .map(stored -> stored.get("uid")).collect(Collectors.toList());
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData().stream()
                .filter(attachment -> !storedUids.contains(attachment.get("uid"))).collect(Collectors.toList());
        for (Map<String, Object> attachmentDatum : attachmentData) {
            // The path returned by the file service replaces the temporary "url" before the
            // upload.
            String filePath = AttachmentServiceHelper.saveTempToFileService(attachmentDatum.get("url").toString(),
                    "soebs", "soebs_intopoolperson", id, attachmentDatum.get("name").toString());
            attachmentDatum.put("url", filePath);
        }
        AttachmentServiceHelper.upload("soebs_intopoolperson", id, "partyattachment", attachmentData);
    }

    /**
     * Shown as a tip on the parent when the record is rejected.
     */
    public static String getErrorMsg() {
        return ResManager.loadKDString("该人员已生成过后备干部档案信息，无法更新数据。", "EnterPtyCmmteInfoSinglePlugin_0", "sihc-soebs-formplugin", new Object[0]);
    }


    /**
     * Shown as a success notification on the parent when the record passes.
     */
    public static String getSuccessMsg() {
        return ResManager.loadKDString("操作成功。", "EnterPtyCmmteInfoSinglePlugin_1", "sihc-soebs-formplugin", new Object[0]);
    }
}
