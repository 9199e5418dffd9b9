/*
 * Drives a form that shows one stored record of a person waiting to enter a pool, filling a header
 * of labels from model values and controlling which fields can be edited. The opening page passes
 * a Base64-serialized DynamicObject in the "info" custom parameter. Save and edit both read that
 * parameter's primary key and reopen the same record in a new main tab: saved records open
 * read-only, edited ones open editable. A save is cancelled when the stored record's filestatus is
 * "1", and the same value hides the edit button. Clicking the application-number label opens the
 * linked approval form as a modal dialog.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

public class TobeIntoPoolPlugin extends AbstractFormPlugin {
    /**
     * Static helpers bound to entity numbers and shared by every instance of this plugin. The
     * employee and person helpers resolve the photo in beforeBindData, and intoPoolHelper reads
     * the stored record in beforeDoOperation.
     */
    private final static HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
    private final static HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
    private final static HRBaseServiceHelper researcherHelper = new HRBaseServiceHelper("soebs_researchernew");
    private final static HRBaseServiceHelper intoPoolHelper = new HRBaseServiceHelper("soebs_intopoolperson");
    @Override
    public void registerListener(EventObject eventObject) {
        // Adding this plugin as the click listener on the appformshow label is what routes label
        // clicks into click(); without the registration, clicking the application number does
        // nothing.
        super.registerListener(eventObject);
        Label appFormShow = this.getControl("appformshow");//应用单号
        appFormShow.addClickListener(this);
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // The save and edit branches both require the "info" custom parameter on the current form;
        // they differ only in target form, status and the extra saveStatus parameter.
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        //保存事件回调
        if ("save".equals(operateKey)){
            // On a failed save the error is shown and the form stays open, so the user can correct
            // the input; no other form is opened.
            if (!result.isSuccess()){
                getView().showErrorNotification(ResManager.loadKDString("保存失败。", "TobeIntoPoolListPlugin_7",
                        "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            //获取当前页面的显示参数
            FormShowParameter currentParameter = this.getView().getFormShowParameter();
            // "info" is deserialized only to read its primary key. The raw Base64 string is
            // forwarded unchanged to the next form, so the chain of forms keeps passing the same
            // payload.
            DynamicObject info = SerializationUtils.deSerializeFromBase64(currentParameter.getCustomParam("info"));
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);//新页面中打开
            // The saved record reopens in the separate read-only view form under the same primary
            // key.
            formShowParameter.setFormId("soebs_intopoolperson_view");
            formShowParameter.setStatus(OperationStatus.VIEW);//设置为查看状态
            formShowParameter.setCaption(this.getModel().getValue("fullname")+ResManager.loadKDString("的入池信息", "TobeIntoPoolListPlugin_8",
                    "sihc-soebs-formplugin", new Object[0]));
            formShowParameter.setPkId(info.getPkValue());
            // This value is always true at this point, because failures returned above.
            // beforeBindData in this plugin shows the save-success message when it finds this
            // parameter set to TRUE.
            formShowParameter.setCustomParam("saveStatus",result.isSuccess());//将上个页面获取的参数数据带到下个页面
            formShowParameter.setCustomParam("info",currentParameter.getCustomParam("info"));//将上个页面获取的参数数据带到下个页面
            this.getView().showForm(formShowParameter);
            // Closing after showForm leaves only the newly opened tab, so the record is not shown
            // twice.
            this.getView().close();
        }
        // Edit reopens the record in the editable form with EDIT status. The operation result is
        // not checked, and no saveStatus is passed, so no success message follows.
        if ("edit".equals(operateKey)){
            //获取当前页面的显示参数
            FormShowParameter currentParameter = this.getView().getFormShowParameter();
            DynamicObject info = SerializationUtils.deSerializeFromBase64(currentParameter.getCustomParam("info"));
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);//新页面中打开
            formShowParameter.setFormId("soebs_intopoolperson");
            formShowParameter.setStatus(OperationStatus.EDIT);//设置为编辑状态
            formShowParameter.setCaption(this.getModel().getValue("fullname")+ResManager.loadKDString("的入池信息", "TobeIntoPoolListPlugin_8",
                    "sihc-soebs-formplugin", new Object[0]));
            formShowParameter.setPkId(info.getPkValue());
            formShowParameter.setCustomParam("info",currentParameter.getCustomParam("info"));//将上个页面获取的参数数据带到下个页面
            this.getView().showForm(formShowParameter);
            this.getView().close();
        }
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        // Only the appformshow label is handled; clicks from any other registered control fall
        // through without effect.
        String key = source.getKey();
        if ("appformshow".equals(key)) {
            // The cast requires appformid to hold a Long. That value becomes the primary key of
            // the approval form opened below.
            Long appFormId = (Long)this.getModel().getValue("appformid");
            BillShowParameter formShowParameter = new BillShowParameter();
            formShowParameter.setFormId("soebs_reportappr");//呈报审批单
            formShowParameter.setStatus(OperationStatus.VIEW);//设置为查看状态
            formShowParameter.setCaption(ResManager.loadKDString("呈报审批单", "TobeIntoPoolListPlugin_9",
                    "sihc-soebs-formplugin", new Object[0]));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);//以模式对话框
            formShowParameter.setPkId(appFormId);//呈报审批单主键
            this.getView().showForm(formShowParameter);
        }
    }
    /**
     * 操作前校验
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        // The source is cast to AbstractOperate to get the operation key, so this check expects
        // operations raised from a form operate.
        AbstractOperate operate = (AbstractOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        if ("save".equals(operateKey)){
            // The record is reloaded from the database by the model's id, so the check sees the
            // persisted filestatus, not any value edited on the form.
            DynamicObject intoPoolInfo = intoPoolHelper.loadDynamicObject(new QFilter("id","=",this.getModel().getValue("id")));
            if ("1".equals(intoPoolInfo.getString("filestatus"))){
                this.getView().showTipNotification(ResManager.loadKDString("当前待入池人员信息已生成后备干部档案。", "TobeIntoPoolListPlugin_12",
                        "sihc-soebs-formplugin", new Object[0]));
                // Cancelling stops the save. Returning before super means the base handler is not
                // reached for a blocked save.
                args.setCancel(true);
                return;
            }
        }
        super.beforeDoOperation(args);
    }
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
    }
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        //获取当前页面的显示参数
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The null check runs before the cast, so a form opened without saveStatus, such as one
        // reached through edit, shows no message.
        if (null != formShowParameter.getCustomParam("saveStatus") && Boolean.TRUE == (Boolean)formShowParameter.getCustomParam("saveStatus")){
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功！", "TobeIntoPoolListPlugin_6",
                    "sihc-soebs-formplugin", new Object[0]));
        }
        //已生成档案时隐藏编辑按钮
        if ("1".equals(this.getModel().getValue("filestatus"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"edit"});
        }
        // These three controls are disabled in every status, before the status-specific rules
        // below.
        this.getView().setEnable(Boolean.FALSE,new String[]{"baksurvey","baktraininfo","bakrecominfo"});//不可编辑
        // Only EDIT status enables the meeting fields. Every other status, VIEW included, disables
        // them along with the rest. The two lists differ: picturefield is disabled only in EDIT,
        // while formattachment, partyattachment and bakexamine are disabled only outside EDIT.
        if (OperationStatus.EDIT == this.getView().getFormShowParameter().getStatus()){//如果是编辑状态
            //开放会议信息字段
            this.getView().setEnable(Boolean.TRUE,new String[]{"meetsubject","meettime","meetlocation","meetconclusion","partyillustrate"});
            //设置其他不可编辑
            this.getView().setEnable(Boolean.FALSE,new String[]{"traininfo","recominfo","researchmeet","researchtalk","personfilereview",
                    "remeetattachment","talkattachment","reviewattachment","picturefield","appattachment","bakapply"});
        }else{
            //其他不可编辑
            this.getView().setEnable(Boolean.FALSE,new String[]{"meetsubject","meettime","meetlocation","meetconclusion","partyillustrate",
                    "traininfo","recominfo","researchmeet","researchtalk",
                    "personfilereview","remeetattachment","talkattachment","reviewattachment","formattachment",
                    "bakapply","partyattachment","appattachment","bakexamine"});
        }
        // Each header value fills its label when present; otherwise the label is hidden. Values
        // are cast by type. fullname, seniority and worklocation are OrmLocaleValue read in the
        // current locale, and the base-data fields are DynamicObject read by their "name"
        // property.
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("fullname"))){
            Label headName=this.getControl("headname");
            OrmLocaleValue fullName =(OrmLocaleValue) this.getModel().getValue("fullname");
            headName.setText(fullName.getLocaleValue());
        }else{
            this.getView().setVisible(false,new String[]{"headname"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("fullnumber"))){
            Label headNumber=this.getControl("headnumber");
            headNumber.setText((String) this.getModel().getValue("fullnumber"));
        }else{
            this.getView().setVisible(false,new String[]{"headnumber"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("seniority"))){
            Label seniority=this.getControl("headseniority");
            OrmLocaleValue seniorityInfo =(OrmLocaleValue) this.getModel().getValue("seniority");
            // The text is built as the localized prefix, then the locale value, then the localized
            // suffix. For a seniority value of "5", the label reads 司龄5年.
            seniority.setText(ResManager.loadKDString("司龄", "TobeIntoPoolListPlugin_4",
                    "sihc-soebs-formplugin", new Object[0])+seniorityInfo.getLocaleValue()+ResManager.loadKDString("年", "TobeIntoPoolListPlugin_5",
                    "sihc-soebs-formplugin", new Object[0]));
        }else{
            this.getView().setVisible(false,new String[]{"headseniority"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("empstatus"))){
            Label empStatus=this.getControl("headempstatus");
            DynamicObject empStatusInfo =(DynamicObject) this.getModel().getValue("empstatus");
            empStatus.setText(empStatusInfo.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"headempstatus"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("gender"))){
            Label headGender=this.getControl("headgender");
            DynamicObject gender =(DynamicObject) this.getModel().getValue("gender");
            headGender.setText(gender.getString("name"));
        }else{
            // From here on, a second control key is hidden together with each value label, so a
            // missing value removes both controls from the header.
            this.getView().setVisible(false,new String[]{"vectorap2","headgender"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("company"))){
            Label headCompany=this.getControl("headcompany");
            DynamicObject company =(DynamicObject) this.getModel().getValue("company");
            headCompany.setText(company.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"vectorap3","headcompany"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("adminorg"))){
            Label headDepartment=this.getControl("headdepartment");
            DynamicObject department =(DynamicObject) this.getModel().getValue("adminorg");
            headDepartment.setText(department.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"vectorap4","headdepartment"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("position"))){
            Label headPosition=this.getControl("headposition");
            DynamicObject position =(DynamicObject) this.getModel().getValue("position");
            headPosition.setText(position.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"vectorap51","headposition"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("stposition"))){
            Label headStdPosition=this.getControl("headstposition");
            DynamicObject stdPosition =(DynamicObject) this.getModel().getValue("stposition");
            headStdPosition.setText(stdPosition.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"vectorap52","headstposition"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("job"))){
            Label headJob=this.getControl("headjob");
            DynamicObject job =(DynamicObject) this.getModel().getValue("job");
            headJob.setText(job.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"vectorap5","headjob"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("worklocation"))){
            Label headLocation=this.getControl("headlocation");
            OrmLocaleValue location =(OrmLocaleValue) this.getModel().getValue("worklocation");
            headLocation.setText(location.getLocaleValue());
        }else{
            this.getView().setVisible(false,new String[]{"vectorap6","headlocation"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("org"))){
            Label headOrg=this.getControl("headorg");
            DynamicObject org =(DynamicObject) this.getModel().getValue("org");
            headOrg.setText(org.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"labelap9","headorg"});
        }
        if(!HRObjectUtils.isEmpty(this.getModel().getValue("manageorg"))){
            Label headManageOrg=this.getControl("headmanageorg");
            DynamicObject manageOrg =(DynamicObject) this.getModel().getValue("manageorg");
            headManageOrg.setText(manageOrg.getString("name"));
        }else{
            this.getView().setVisible(false,new String[]{"labelap12","headmanageorg"});
        }
        //处理应用单号
        Label appFormShow = this.getControl("appformshow");
        // The application number is shown on the clickable label. Clicking it opens the approval
        // form by appformid, not by this text.
        String appFormNo = (String)this.getModel().getValue("appform");
        appFormShow.setText(appFormNo);
        //获取员工信息
        DynamicObject employeeInfo = (DynamicObject)this.getModel().getValue("employee");
        QFilter qFilter = new QFilter("id", "=", employeeInfo.getLong("id"));
        //根据员工查询对应人员
        DynamicObject empInfo = employeeHelper.queryOne("id,person", qFilter.toArray());
        //获取人员
        DynamicObject personInfo = (DynamicObject)empInfo.get("person");
        Long id = personInfo.getLong("id");
        //根据人员获取头像字段
        DynamicObject personInfoHeadsculpture = personHelper.queryOne("id,headsculpture", new QFilter("id", "=", id)
                .toArray());
        //设置头像字段
        this.getModel().setValue("picturefield",personInfoHeadsculpture.get("headsculpture"));
        // idensubject is read as a multilingual value and written back as its current-locale
        // string. It must be non-null here, because getLocaleValue is called without a check.
        OrmLocaleValue  idensubject = (OrmLocaleValue )this.getModel().getValue("idensubject");
        this.getModel().setValue("idensubject",idensubject.getLocaleValue());
        // setVisibleWhenNull runs last, so it sees idensubject after the rewrite above and every
        // other value already bound.
        this.setVisibleWhenNull();
    }
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }
    @Override
    public void createNewData(BizDataEventArgs eventObject) {
        super.createNewData(eventObject);
    }
    /**
     * Hides each "…label" control whose paired field has a value; labels for empty fields stay
     * visible. The field and label keys are paired by name, with "label" appended. The meeting
     * fields are checked only in VIEW status.
     */
    private void setVisibleWhenNull(){
        // getStatus() must be non-null, because equals is called on it below.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("idensubject"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"idensubjectlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("idestartdate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"idestartdatelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("reportorg"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"reportorglabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("repdate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"repdatelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetsubjcet"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeetsubjcetlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeettime"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeettimelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetlocation"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeetlocationlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetconclusion"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeetconclusionlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetconclusion"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeetconclusionlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetillustrate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"remeetillustratelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("talkdate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"talkdatelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("talklocation"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"talklocationlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("talkopinion"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"talkopinionlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("talkillustrate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"talkillustratelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("reviewdate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"reviewdatelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("reviwer"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"reviwerlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("reviewopinion"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"reviewopinionlabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("reviewillustrate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"reviewillustratelabel"});
        }
        if (!HRObjectUtils.isEmpty(this.getModel().getValue("appdate"))){
            this.getView().setVisible(Boolean.FALSE,new String[]{"appdatelabel"});
        }
        // Only VIEW hides the meeting labels. In EDIT these fields are enabled for input and their
        // labels stay shown, and in any other status the labels also remain.
        if (formShowParameter.getStatus().equals(OperationStatus.VIEW)){
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("meetsubject"))){
                this.getView().setVisible(Boolean.FALSE,new String[]{"meetsubjectlabel"});
            }
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("meettime"))){
                this.getView().setVisible(Boolean.FALSE,new String[]{"meettimelabel"});
            }
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("meetlocation"))){
                this.getView().setVisible(Boolean.FALSE,new String[]{"meetlocationlabel"});
            }
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("meetconclusion"))){
                this.getView().setVisible(Boolean.FALSE,new String[]{"meetconclusionlabel"});
            }
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("partyillustrate"))){
                this.getView().setVisible(Boolean.FALSE,new String[]{"partyillustratelabel"});
            }
        }
    }
}
