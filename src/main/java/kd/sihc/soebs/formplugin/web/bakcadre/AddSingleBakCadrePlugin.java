/*
 * Creates a single BakCadre file from a form where the user picks an employee and a child form
 * holds the file details. registerListener routes the manageorg and employee pickers to
 * beforeF7Select, which narrows what each picker offers. Picking an employee in propertyChanged
 * rejects people who already have an effective file, fills position and organization fields, and
 * opens the child form through showBakCadReperiodPage, whose page id is cached under
 * "childPageId". The "savebak" operation depends on that cached id: beforeDoOperation validates
 * both pages and passes the child data, the attachments and the cached "backFileId" to the save as
 * operation variables. After a successful save, afterDoOperation returns to the parent and closes
 * the form.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.fieldtip.DeleteRule;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.id.ID;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.CommonQFilterHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.application.service.bakcadre.BakCadreApplicationService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.ArrayUtils;

/**
 * One instance serves as the F7 listener for both pickers, so beforeF7Select tells them apart by
 * property name.
 */
public class AddSingleBakCadrePlugin extends AbstractFormPlugin implements BeforeF7SelectListener  {

    private static final CadreFileQueryService CADRE_FILE_QUERY_SERVICE = ServiceFactory.getService(CadreFileQueryService.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both controls must exist on the form; without these registrations beforeF7Select would
        // never run for either picker.
        BasedataEdit manageorg = this.getView().getControl("manageorg");
        manageorg.addBeforeF7SelectListener(this);

        BasedataEdit employee = this.getView().getControl("employee");
        employee.addBeforeF7SelectListener(this);
    }
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

        FormShowParameter parameter = beforeF7SelectEvent.getFormShowParameter();
        // Only manageorg and employee are registered, so every other property falls through with
        // no change to its picker.
        if("manageorg".equals(beforeF7SelectEvent.getProperty().getName())){
            //  限制列表的选项
            parameter.setCustomParam("struct_project_is_to_all_areas", "true");

            // The org picker is limited to the single structure project id in this list and its
            // project selector is hidden. The same id is cached as "fastFilterStructProjectId" for
            // the opened list to read.
            List<Long> ids = Collections.singletonList(1040L);
            parameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
            parameter.setCustomParam("struct_project_visible", "false");
            getView().getPageCache().put("fastFilterStructProjectId",String.valueOf("1040"));
            parameter.setCaption(ResManager.loadKDString("干部管理权组织","AddSingleBakCadrePlugin_2","sihc-soebs-formplugin",new Object[0]));
        }else if("employee".equals(beforeF7SelectEvent.getProperty().getName())){
            //拥有后备干部权限组才给选
            String appId = AppMetadataCache.getAppInfo("soecadm").getId();
            // Loads the organizations on which the current user holds the given permission item
            // for the "soebs_bakcadrefile" form in the "soecadm" app.
            HasPermOrgResult allPermOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "11",
                    appId, "soebs_bakcadrefile",
                    "47150e89000000ac");
            // 拥有的权限组织范围
            List<Long> hasPermOrgs = allPermOrgs.getHasPermOrgs();
            // 说明有一定的权限范围
            if(Boolean.FALSE.booleanValue() == allPermOrgs.hasAllOrgPerm()){
                // 根据这个范围过滤
                QFilter qFilter=new QFilter("org","in",hasPermOrgs);
                // This block runs only when the user lacks permission on all orgs. Users with
                // all-org permission get an unfiltered employee picker. Otherwise the org
                // condition is ANDed with status, current-version, primary-relation, file-type,
                // init-finished and data-status conditions on "hspm_ermanfile".
                qFilter.and(new QFilter("businessstatus", "=", "1"));
                qFilter.and(new QFilter("iscurrentversion","=", "1"));
                qFilter.and(new QFilter("empposrel.isprimary","=","1"));
                qFilter.and(CommonQFilterHelper.getErfiletypeMainErfiletypeassign("filetype"));
                qFilter.and(QFilterUtil.getInitStatusFinish());
                qFilter.and(new QFilter("datastatus","=","1"));
                HRBaseServiceHelper hrBaseServiceHelper =new HRBaseServiceHelper("hspm_ermanfile");
                //获取满足条件人事任免档案（hspm_ermanfile）
                DynamicObject[] query = hrBaseServiceHelper.query("id,employee", qFilter.toArray());
                // With no matching files the picker is cancelled and a tip is shown instead of an
                // empty list. Otherwise the picker is restricted to the "employee.id" values of
                // the matched files.
                if (ArrayUtils.isEmpty(query)) {
                    this.getView().showTipNotification(ResManager.loadKDString("当前组织下无可选的后备干部人员。","AddSingleBakCadrePlugin_3","sihc-soebs-formplugin", new Object[0]));
                    beforeF7SelectEvent.setCancel(true);
                }else{
                    // 过滤符合条件的人员
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in",
                            Arrays.stream(query).map(q->q.getLong("employee.id")).toArray()));
                }
            }
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The header and detail panels stay hidden until an employee is picked. A long id is
        // generated once per page and cached as "backFileId", so the save receives the same id no
        // matter how many times the employee changes.
        getView().setVisible(Boolean.FALSE,"flex_head","flex_backinfo");
        // 担任后备干部信息
        getView().getPageCache().put("backFileId",String.valueOf(ID.genLongId()));
    }

    /**
     * A new form starts with no management org; it is filled only after an employee is picked.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 新增时，清空管理组织
        this.getModel().setValue("org",null);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);

        // 修改人事档案带出数据
        ChangeData changeData = evt.getChangeSet()[0];

        // Only the first entry of the change set is read. In the employee branch, a null new value
        // means the pick was cleared.
        String name = evt.getProperty().getName();
        // 修改字段是干部信息，查询对应干部信息
        if ("employee".equals(name)) {
            // A cleared pick shows "flex_nodata" and hides the header and detail panels; a set
            // pick does the reverse. Org is reset on every change, so a rejected or cleared
            // employee never keeps the previous person's org.
            getView().setVisible(changeData.getNewValue() == null, "flex_nodata");
            getView().setVisible(changeData.getNewValue()!=null,"flex_head","flex_backinfo");
            this.getModel().setValue("org",null);
            if (changeData.getNewValue() != null) {
                // 2.如果该人员已有生效中的后备干部档案，则提示不能再新增，以保证人员的任职不重叠；
                DynamicObject employee=(DynamicObject) changeData.getNewValue();
                // When the employee already has an effective file, isEffectFile clears the field
                // and shows an error, and no data is filled in.
                if(this.isEffectFile(employee)) return;
                //根据人员任职的关系，获取主任职记录
                List<Object> employees=new ArrayList<>(3);
                employees.add(employee.getLong("id"));
                // The query receives a one-element list, and the first returned row supplies
                // company, admin org, position, job, standard position and "depemp".
                DynamicObject[] maxMainPosDynArray = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(employees);
                DynamicObject maxMainPosDyn = maxMainPosDynArray[0];

                // 根据主任职信息带出公司、组织、岗位等，管理组织根据人员获取
                showBakCadReperiodPage();
                this.getModel().setValue("person", employee.getLong("person.id"));
                this.getModel().setValue("company", maxMainPosDyn.get("company"));
                this.getModel().setValue("adminorg", maxMainPosDyn.get("adminorg"));
                this.getModel().setValue("position", maxMainPosDyn.get("position"));
                this.getModel().setValue("job", maxMainPosDyn.get("job"));
                this.getModel().setValue("stdposition", maxMainPosDyn.get("stdposition"));
                // "pid" is taken from the person record's "personindexid", looked up by the
                // employee's "person.id".
                DynamicObject personDyn = BakCadreFileService.queryPersonDyn(employee.getLong("person.id"));
                this.getModel().setValue("pid", personDyn.get("personindexid"));
                this.getModel().setValue("depemp", maxMainPosDyn.get("depemp"));
                // Org is derived from the employee by the application service and replaces the
                // null set above.
                DynamicObject orgDyn = BakCadreApplicationService.getInstance().getOrgByEmployeeId(employee.getLong("id"));
                this.getModel().setValue("org", orgDyn);
            }
        }
    }

    /**
     * Returns true when the query finds one or more effective files for the employee id; in that
     * case it also clears "employee" and shows an error. Returns false when it finds none. The
     * check runs both on pick and again before save, so a file that becomes effective in between
     * still blocks the save.
     */
    private boolean isEffectFile(DynamicObject employee) {
        // 2.如果该人员已有生效中的后备干部档案，则提示不能再新增，以保证人员的任职不重叠；
        DynamicObject[] result = BakCadreFileService.queryEffectBakCadreFileByPerson(employee.getLong("id"));
        if(result.length>0){
            this.getModel().setValue("employee",null);
            this.getView().showErrorNotification(ResManager.loadKDString("该人员已有生效中的后备干部档案。","AddSingleBakCadrePlugin_1","sihc-soebs-formplugin", new Object[0]));
            return true;
        }
        return false;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only the "savebak" key is handled; every other operation passes through untouched.
        FormOperate operate = (FormOperate) args.getSource();
        if (HRStringUtils.equals("savebak", operate.getOperateKey())) {
            // 主页面校验
            OperationResult resultParent = getView().invokeOperation("savecheck");
            if (!resultParent.isSuccess()) {
                args.setCancel(true);
                return;
            }
            // The child view is found by the page id cached in showBakCadReperiodPage, so an
            // employee must have been picked earlier on this page.
            FormView childFormView = (FormView) getView().getView(getView().getPageCache().get("childPageId"));
            // 如果人员已有生效的干部档案则不再保存
            if(this.isEffectFile(getModel().getDataEntity().getDynamicObject("employee"))){
                args.setCancel(true);
                return;
            }
            // 子页面校验
            OperationResult resultChild = childFormView.invokeOperation("checksave");
            getView().sendFormAction(childFormView);
            if (!resultChild.isSuccess()) {
                // 子页面必录项校验不为true 不保存
                args.setCancel(true);
                return;
            }
            // The server-side save receives three variables: "backFileId", the child data entity
            // serialized to Base64 as "childEntity", and the attachments as JSON under
            // "attachmentData".
            OperateOption operateOption = operate.getOption();
            //后备干部信息id
            operateOption.setVariableValue("backFileId", getView().getPageCache().get("backFileId"));
            // 后备干部信息
            String entity = SerializationUtils.serializeToBase64(childFormView.getModel().getDataEntity(true));
            operateOption.setVariableValue("childEntity", entity);

            // 子页面放到地方返回页面显示的属性值
            this.getModel().setValue("idensubject", childFormView.getModel().getValue("idensubject"));
            this.getModel().setValue("idestartdate", childFormView.getModel().getValue("idesstartdate"));
            this.getModel().setValue("reportorg", childFormView.getModel().getValue("reportorg"));

            // The attachment data of six child panels is collected, each keyed by its control key.
            // For example, the rows of "talkattachment" end up under "talkattachment" in the JSON.
            AttachmentPanel attachmentPanel = childFormView.getControl("attachmentpanelap");
            AttachmentPanel surveyattachment = childFormView.getControl("surveyattachment");
            AttachmentPanel talkattachment = childFormView.getControl("talkattachment");
            AttachmentPanel reviewattachment = childFormView.getControl("reviewattachment");
            AttachmentPanel applyattachment = childFormView.getControl("applyattachment");
            AttachmentPanel partyattachment = childFormView.getControl("partyattachment");

            Map<String, List<Map<String, Object>>> attachmentDatas = new HashMap<>(16);
            attachmentDatas.put("attachmentpanelap", attachmentPanel.getAttachmentData());
            attachmentDatas.put("surveyattachment", surveyattachment.getAttachmentData());
            attachmentDatas.put("talkattachment", talkattachment.getAttachmentData());
            attachmentDatas.put("reviewattachment", reviewattachment.getAttachmentData());
            attachmentDatas.put("applyattachment", applyattachment.getAttachmentData());
            attachmentDatas.put("partyattachment", partyattachment.getAttachmentData());

            // 保存 附件
            operateOption.setVariableValue("attachmentData", SerializationUtils.toJsonString(attachmentDatas));

        }
    }

    /**
     * 构建未通过的字段提示
     *
     * @param tips 提示内容
     * @param fieldKey 字段标识
     */
    public static FieldTip getFieldTip(String tips, String fieldKey) {
        // The tip is always marked as failed. It is removed when its field changes.
        FieldTip tip = new FieldTip(FieldTip.FieldTipsLevel.Warning, FieldTip.FieldTipsTypes.backCard, fieldKey, tips);
        // The "isChange" delete rule is bound only to fieldKey, so editing another field leaves
        // the tip in place.
        DeleteRule deleteRule = new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Collections.singletonList(fieldKey));
        tip.setSuccess(false);
        tip.setDeleteRule(deleteRule);
        return tip;
    }

    /**
     * 构建字段提示，并按flag设置是否通过
     *
     * @param tips 提示内容
     * @param fieldKey 字段标识
     * @param flag 是否通过
     */
    public static FieldTip getFieldTipListenValue(String tips, String fieldKey, boolean flag) {
        // Same as getFieldTip except that the pass state comes from flag: true yields a passed tip
        // and false a failed one.
        FieldTip tip = new FieldTip(FieldTip.FieldTipsLevel.Warning, FieldTip.FieldTipsTypes.backCard, fieldKey, tips);
        DeleteRule deleteRule = new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Collections.singletonList(fieldKey));
        tip.setSuccess(flag);
        tip.setDeleteRule(deleteRule);
        return tip;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        // The form returns "1" to the parent and closes only after a successful "savebak"; a
        // failed save leaves the form open for correction.
        if (StringUtils.equals(operate.getOperateKey(), "savebak") && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            getView().returnDataToParent("1");
            getView().close();
        }
    }

    /**
     * 添加后备干部信息
     */
    private void showBakCadReperiodPage() {
        // The child form opens in ADDNEW status inside the "flex_backinfo" container, with
        // "source" set to the file form's id.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setStatus(OperationStatus.ADDNEW);
        // 配置新增子页面
        showParameter.setFormId("soebs_addbakcadreperi_inf");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("flex_backinfo");
        showParameter.setCustomParam("source","soebs_bakcadrefile");

        // 设置id，便于保存时拿到子页面的model
        String pageId = "addbakcadreperiod" + UUID.randomUUID();
        // The UUID suffix gives each opening its own page id. Caching the id lets
        // beforeDoOperation fetch this exact child view by page id.
        showParameter.setPageId(pageId);
        getView().getPageCache().put("childPageId", pageId);
        getView().showForm(showParameter);
    }
}
