/*
 * Drives a form that edits one period record, fed by a Base64-serialized DynamicObject in the
 * SIHC_BAKCADREPEROID custom parameter, which many handlers deserialize again on their own. On
 * load it sets the start date, hides controls, swaps in the current effective version of the
 * record in view or edit mode, and shows the stored attachments. Changing a boolean section field
 * clears the values, entries or attachments that field governs. Before save or checksave it checks
 * permission, the parent views' data-right flag, whether the period has ended and a set of
 * required fields, and cancels with tips on any failure. After a successful save it stores six
 * attachment panels, returns "1" to the parent, refreshes and opens a detail form. Other
 * successful operations open modal dialogs for the recommendation and training entries, and their
 * close callbacks write the returned values into rows.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.fieldtip.DeleteRule;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.domain.config.BakParamConfigService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * Form plugin whose handlers are called by the form runtime. It keeps no instance state of its
 * own: every handler reads what it needs from the view, the model or the show parameter each time
 * it runs.
 */
public class AddBakCadrePeriodPlugin extends AbstractFormPlugin {
    /**
     * Shared static service, fetched once when the class loads. Only beforeBindData uses it, to
     * decide whether the party-committee review section is shown.
     */
    private static final BakParamConfigService bakParamConfigService = ServiceFactory.getService(BakParamConfigService.class);


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    /**
     * Runs before the model is bound to the controls, so it only adjusts visibility and starting
     * values. It has no effect on the data stored in SIHC_BAKCADREPEROID.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        this.getView().setVisible(Boolean.FALSE, "unitout");
        IDataModel model = this.getModel();
        FormShowParameter viewParameter = this.getView().getFormShowParameter();
        //新增取确定时间段开始日期
        if (viewParameter.getStatus() == OperationStatus.ADDNEW ) {
            // New records default the start date to the current moment. The source check below can
            // overwrite this value, because it runs afterwards.
            model.setValue("idesstartdate", new Date());
        }
        // When the form is opened from soebs_bakcadreinfo_dv, the start date comes from the passed
        // record's idestartdate instead. This applies in any status, not only ADDNEW.
        if (null!=viewParameter.getCustomParam("source") && "soebs_bakcadreinfo_dv".equals(viewParameter.getCustomParam("source"))) {
            String base64String = viewParameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            model.setValue("idesstartdate", peroid.getDate("idestartdate"));
        }

        // For a new record opened from any other non-null source, the toolbar is hidden. With no
        // source parameter at all, the toolbar stays visible.
        if(OperationStatus.ADDNEW == viewParameter.getStatus() &&null!=viewParameter.getCustomParam("source") && !"soebs_bakcadreinfo_dv".equals(viewParameter.getCustomParam("source"))){
            this.getView().setVisible(Boolean.FALSE, "toolbarap");
        }
        this.getView().setVisible(Boolean.FALSE, "labelap");

        // When the configured party-committee meeting process status is false, both the review
        // checkbox and its container are hidden. Validation in beforeDoOperation still reads
        // bakexamine, so a value loaded into the hidden field is still checked.
        Boolean processStatus = bakParamConfigService.getPartyCommitteeMeetingProcessStatus();
        if(!processStatus){
            this.getView().setVisible(false, "bakexamine");
            this.getView().setVisible(Boolean.FALSE, "bakexamineflex");

        }
    }

    /**
     * Only in VIEW or EDIT mode, this fills the six attachment panels from storage. It also locks
     * the form when the linked file record's initdatasource is "3".
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 查看或编辑时，将已保存的附件呈现在附件面板上。
        FormShowParameter parameter = this.getView().getFormShowParameter();
        OperationStatus status = parameter.getStatus();
        // ADDNEW and any other status skip attachment loading. In these two statuses the
        // SIHC_BAKCADREPEROID parameter must be present, or toString() on the missing value
        // throws.
        if (OperationStatus.VIEW == status || OperationStatus.EDIT == status) {
            String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            Long periodId = (Long) peroid.getPkValue();
            showAttachmentByType("attachmentpanelap", periodId);
            showAttachmentByType("partyattachment", periodId);
            showAttachmentByType("applyattachment", periodId);
            showAttachmentByType("reviewattachment", periodId);
            showAttachmentByType("talkattachment", periodId);
            showAttachmentByType("surveyattachment", periodId);

            //如果初始化数据来源是3 ，将表单上所有的录入框置灰
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soebs_bakcadrefile");
            // The period's bakcadre value is the key of the soebs_bakcadrefile record. A null
            // query result skips the locking entirely and leaves every field editable.
            Long bakcadreFileId = peroid.getLong("bakcadre");
            DynamicObject dynamicObject = serviceHelper.queryOne(bakcadreFileId);
            if (dynamicObject != null) {
                if ("3".equals(dynamicObject.getString("initdatasource"))) {

                    // Disables every section flag, every detail field and every attachment panel.
                    // Together with the hidden buttons below, this makes the record read-only even
                    // in EDIT mode.
                    this.getView().setEnable(Boolean.FALSE,"baksurvey","bakapply","baktraininfo",
                            "bakrecominfo","bakexamine","researchmeet","researchtalk","personfilereview",
                            "remeetsubjcet","remeettime","remeetlocation","remeetconclusion","remeetillustrate",
                            "talkdate","talklocation","talkopinion","talkillustrate",
                            "reviewdate","reviwer","reviewopinion","reviewillustrate",
                            "appdate","meetsubject","meettime","meetlocation",
                            "meetconclusion","partyillustrate","surveyattachment",
                            "remeetattachment","talkattachment","reviewattachment",
                            "applyattachment","partyattachment");

                    // Hides the add, edit, remove and reorder buttons of both entry grids, so rows
                    // cannot be changed through the toolbar either.
                    this.getView().setVisible(Boolean.FALSE,"btn_add_recom","btn_edit_recom","btn_remove_recom","moveup_recom","movedown_recom");
                    this.getView().setVisible(Boolean.FALSE,"btn_add","btn_remove","moveup","movedown");
                }
            }

        }
    }

    /**
     * In VIEW or EDIT mode, this replaces the default new data with a copy of the stored record.
     * The passed object is used only for its boid.
     */
    @Override
    public void createNewData(BizDataEventArgs eventObject) {
        super.createNewData(eventObject);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        OperationStatus status = parameter.getStatus();
        if (OperationStatus.VIEW == status || OperationStatus.EDIT == status) {
            String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            long boid = peroid.getLong("boid");

            // Finds the rows that share the passed record's boid and are both the current version
            // and effective. At least one row must match, because index 0 is read next, and an
            // empty array throws there.
            DynamicObject[] dynamicObjects = new HRBaseServiceHelper("soecs_bakcadreperiod").loadDynamicObjectArray(new QFilter("boid", "=", boid)
                    .and(SIHCGeneralHisQFilters.CURRENTVERSION).and(SIHCGeneralHisQFilters.EFFECTED).toArray());
            // The model is bound to a copy made by BakCadrePeroidService.copyPeroid from the first
            // matching row. Edits therefore go to that copy and not to the loaded entity.
            DynamicObject newPeroid = BakCadrePeroidService.copyPeroid(dynamicObjects[0]);
            eventObject.setDataEntity(newPeroid);

        }
    }

    /**
     * Sends each section flag change to its cleanup method. Fields not listed here are left alone,
     * and every listed flag triggers its cleanup whether it was turned on or off.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if ("baksurvey".equals(name)) {
            setCleanBakSurvey();
        } else if ("researchmeet".equals(name)) {
            setCleanResearchMeet();
        } else if ("researchtalk".equals(name)) {
            setCleanResearchTalk();
        } else if ("personfilereview".equals(name)) {
            setCleanPersonFileReview();
        } else if ("bakapply".equals(name)) {
            setCleanBakApply();
        } else if ("baktraininfo".equals(name)) {
            setCleanBakTrainInfo();
        } else if ("bakrecominfo".equals(name)) {
            setCleanBakRecomInfo();
        } else if ("bakexamine".equals(name)) {
            setBakExamine();
        }

    }

    /**
     * Gate for save and checksave. The steps run in this order: permission and data-right, the
     * save-only staleness check, the ended-period check, then required fields. Every other
     * operation skips to the option setup at the end.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        if ("save".equals(operate.getOperateKey()) || "checksave".equals(operate.getOperateKey())) {
            // This "0" is passed as permShowClickError's currentPage argument.
            String permType = "0";
            String permItemId;
            boolean hasPerm = true;
            if ("save".equals(operate.getOperateKey())) {
                permItemId = "4715a0df000000ac";
                hasPerm = permShowClickError(getView(), permItemId, args, permType, operate.getOperateKey());
                // Runs only for save and may cancel the operation, but it does not return. The
                // remaining checks still run and can add their own messages on top.
                checkBakCadreStatus(getView(), args);


            } else if ("checksave".equals(operate.getOperateKey())) {
                permItemId = "47156aff000000ac";
                hasPerm = permShowClickError(getView(), permItemId, args, permType, operate.getOperateKey());

            }

            // permShowClickError has already set cancel and shown its message whenever it returns
            // false. Returning here stops any further tips from stacking on that message.
            if (!hasPerm) {
                args.setCancel(true);
                return;
            }

            // 参数校验
            FormShowParameter parameter = this.getView().getFormShowParameter();
            // The record is re-read by id because another user or process may have changed it
            // since the dialog opened. A non-null ideenddate means the period has already been
            // closed.
            if (null != parameter.getCustomParams().get("SIHC_BAKCADREPEROID")) {
                String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
                DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
                Long id = (Long) peroid.get("id");
                DynamicObject bakCadrePeriod = BakCadrePeroidService.getBakCadrePeriod(id);
                // A null lookup result passes this check. Only an existing record with an end date
                // blocks the save.
                if ((null != bakCadrePeriod && null != bakCadrePeriod.get("ideenddate"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("已不是您管理的后备干部。", "AddBakCadrePeriodPlugin_23", "sihc-soebs-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
            }

            // One flag per required item, plus flag, which is true if any item is missing. The
            // per-item flags drive both the message wording and the field tips below.
            Boolean idenSubject = false;
            Boolean reMeetTime = false;
            Boolean reMeetConclusion = false;
            Boolean talkOpinion = false;
            Boolean reviewOpinion = false;
            Boolean bakTrainInfo = false;
            Boolean bakRecomInfo = false;
            Boolean meetTime = false;
            Boolean meetConclusion = false;
            Boolean bakSurvey = false;
            Boolean flag = false;

            StringBuilder message = new StringBuilder();
            IFormView view = this.getView();

            // The subject must be non-empty on every save or checksave, whatever the section flags
            // are. A null value fails here on toString() rather than being treated as empty.
            if (HRStringUtils.isEmpty(this.getView().getModel().getValue("idensubject").toString())) {
                idenSubject = true;
                flag = true;
            }
            // When the survey flag is set, at least one of the three survey forms (meeting, talk,
            // file review) must be ticked. Otherwise the survey-form item is reported.
            if ((Boolean) this.getView().getModel().getValue("baksurvey")) {
                if (!(Boolean) this.getView().getModel().getValue("researchmeet") && !(Boolean) this.getView().getModel().getValue("researchtalk") && !(Boolean) this.getView().getModel().getValue("personfilereview")) {
                    bakSurvey = true;
                    flag = true;
                }
            }

            // Each ticked section then requires its own fields. For example, researchmeet requires
            // both remeettime and remeetconclusion; if both are blank, two items are reported.
            if (view.getModel().getValue("researchmeet").equals(Boolean.TRUE)) {
                if (null == this.getView().getModel().getValue("remeettime") || HRStringUtils.isEmpty(view.getModel().getValue("remeettime").toString())) {
                    reMeetTime = true;
                    flag = true;
                }
                if (null == view.getModel().getValue("remeetconclusion") || HRStringUtils.isEmpty(view.getModel().getValue("remeetconclusion").toString())) {
                    reMeetConclusion = true;
                    flag = true;
                }
            }
            if (view.getModel().getValue("researchtalk").equals(Boolean.TRUE)) {
                if (null == view.getModel().getValue("talkopinion") || HRStringUtils.isEmpty(view.getModel().getValue("talkopinion").toString())) {
                    talkOpinion = true;
                    flag = true;
                }
            }
            if (view.getModel().getValue("personfilereview").equals(Boolean.TRUE)) {
                if (null == view.getModel().getValue("reviewopinion") || HRStringUtils.isEmpty(view.getModel().getValue("reviewopinion").toString())) {
                    reviewOpinion = true;
                    flag = true;
                }
            }
            if ((Boolean) this.getView().getModel().getValue("baktraininfo")) {
                if (null == view.getModel().getValue("traintarget") || HRStringUtils.isEmpty(view.getModel().getValue("traintarget").toString())) {
                    bakTrainInfo = true;
                    flag = true;
                }
            }
            if ((Boolean) this.getView().getModel().getValue("bakrecominfo")) {
                if (null == view.getModel().getValue("recomorgtype") || HRStringUtils.isEmpty(view.getModel().getValue("recomorgtype").toString())) {
                    bakRecomInfo = true;
                    flag = true;
                }
            }
            if (view.getModel().getValue("bakexamine").equals(Boolean.TRUE)) {
                if (null == view.getModel().getValue("meettime") || HRStringUtils.isEmpty(view.getModel().getValue("meettime").toString())) {
                    meetTime = true;
                    flag = true;
                }
                if (null == view.getModel().getValue("meetconclusion") || HRStringUtils.isEmpty(view.getModel().getValue("meetconclusion").toString())) {
                    meetConclusion = true;
                    flag = true;
                }
            }
            // Builds one message in the fixed item order. The first missing item uses the "please
            // fill in" wording, and each later item adds a list separator and its bare label.
            // Example: subject and meeting time missing gives "please fill in subject", a
            // separator, "meeting time", and then the closing full stop.
            if (flag) {
                // Each if below checks the flags of all earlier items to decide between the
                // leading and the continuing wording. Inserting a new item means adding it to
                // every later condition as well.
                if (idenSubject) {
                    message.append(ResManager.loadKDString("请填写“认定主题”", "AddBakCadrePeriodPlugin_1", "sihc-soebs-formplugin", new Object[0]));
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "idensubject"));
                    view.updateView("idensubject");
                    this.getView().sendFormAction(view);

                }
                // The survey-form, training and recommendation items add text only. They have no
                // single field to attach a tip to, so no field tip is shown for them.
                if (bakSurvey) {
                    if (idenSubject) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“调研形式”", "AddBakCadrePeriodPlugin_3", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“调研形式”", "AddBakCadrePeriodPlugin_4", "sihc-soebs-formplugin", new Object[0]));
                    }
                }
                if (reMeetTime) {
                    if (idenSubject || bakSurvey) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“调研会议”的“会议时间”", "AddBakCadrePeriodPlugin_5", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“调研会议”的“会议时间”", "AddBakCadrePeriodPlugin_6", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "remeettime"));
                    view.updateView("remeettime");
                    this.getView().sendFormAction(view);
                }
                if (reMeetConclusion) {
                    if (idenSubject || bakSurvey || reMeetTime) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“调研会议”的“会议结论”", "AddBakCadrePeriodPlugin_7", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“调研会议”的“会议结论”", "AddBakCadrePeriodPlugin_8", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "remeetconclusion"));
                    view.updateView("remeetconclusion");
                    this.getView().sendFormAction(view);
                }
                if (talkOpinion) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“谈话意见”", "AddBakCadrePeriodPlugin_9", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“谈话意见”", "AddBakCadrePeriodPlugin_10", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "talkopinion"));
                    view.updateView("talkopinion");
                    this.getView().sendFormAction(view);
                }
                if (reviewOpinion) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion || talkOpinion) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“结论性意见”", "AddBakCadrePeriodPlugin_11", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“结论性意见”", "AddBakCadrePeriodPlugin_12", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "reviewopinion"));
                    view.updateView("reviewopinion");
                    this.getView().sendFormAction(view);
                }
                // Training is checked only through the traintarget value read from the model. That
                // value being empty counts as missing training information.
                if (bakTrainInfo) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion || talkOpinion || reviewOpinion) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("培养情况信息", "AddBakCadrePeriodPlugin_13", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写培养情况信息", "AddBakCadrePeriodPlugin_14", "sihc-soebs-formplugin", new Object[0]));
                    }
                }
                if (bakRecomInfo) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion || talkOpinion || reviewOpinion || bakTrainInfo) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("推荐情况信息", "AddBakCadrePeriodPlugin_15", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写推荐情况信息", "AddBakCadrePeriodPlugin_16", "sihc-soebs-formplugin", new Object[0]));
                    }
                }
                if (meetTime) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion || talkOpinion || reviewOpinion || bakTrainInfo || bakRecomInfo) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“党委会审核”的“会议时间”", "AddBakCadrePeriodPlugin_17", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“党委会审核”的“会议时间”", "AddBakCadrePeriodPlugin_18", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "meettime"));
                    view.updateView("meettime");
                    this.getView().sendFormAction(view);
                }
                if (meetConclusion) {
                    if (idenSubject || bakSurvey || reMeetTime || reMeetConclusion || talkOpinion || reviewOpinion || bakTrainInfo || bakRecomInfo || meetTime) {
                        message.append(ResManager.loadKDString("、", "AddBakCadrePeriodPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                        message.append(ResManager.loadKDString("“党委会审核”的“会议结论”", "AddBakCadrePeriodPlugin_19", "sihc-soebs-formplugin", new Object[0]));
                    } else {
                        message.append(ResManager.loadKDString("请填写“党委会审核”的“会议结论”", "AddBakCadrePeriodPlugin_20", "sihc-soebs-formplugin", new Object[0]));
                    }
                    view.showFieldTip(getFieldTip(ResManager.loadKDString("值不能为空", "AddBakCadrePeriodPlugin_21", "sihc-soebs-formplugin", new Object[0]), "meetconclusion"));
                    view.updateView("meetconclusion");
                    this.getView().sendFormAction(view);
                }
                // After the full stop, the whole list appears as one notification and the
                // operation is cancelled, so nothing is saved while any item is missing.
                message.append(ResManager.loadKDString("。", "AddBakCadrePeriodPlugin_22", "sihc-soebs-formplugin", new Object[0]));
                this.getView().showTipNotification(message.toString());
                args.setCancel(true);
                return;
            }

        }
        // Reached when no check returned early. For save, it hands two variables to the
        // server-side operation through the operate option.
        OperateOption option = operate.getOption();
        if (HRStringUtils.equals("save", operate.getOperateKey())) {

            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // The id custom parameter is stored as its JSON form. The file id is stored as the
            // decimal string of the period's bakcadre.
            Long id = formShowParameter.getCustomParam("id");
            option.setVariableValue("id", SerializationUtils.toJsonString(id));
            String base64String = formShowParameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            option.setVariableValue("bakFileId", String.valueOf(peroid.getLong("bakcadre")));
        }
    }


    /**
     * Builds the tip placed on each empty required field in beforeDoOperation. Being public and
     * static, it can be called without a plugin instance.
     */
    public static FieldTip getFieldTip(String tips, String fieldKey) {
        // This is a warning-level back-card tip. Its delete rule removes it when the field it is
        // attached to changes.
        FieldTip tip = new FieldTip(FieldTip.FieldTipsLevel.Warning, FieldTip.FieldTipsTypes.backCard,fieldKey, tips);
        DeleteRule deleteRule =new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Collections.singletonList(fieldKey));
        tip.setSuccess(false);
        tip.setDeleteRule(deleteRule);
        return tip;
    }

    /**
     * Runs after any operation. It does nothing when the result is missing or unsuccessful;
     * otherwise it dispatches the entry buttons and handles save.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        // Because of this early return, the add, edit and delete buttons of both entry grids open
        // dialogs only after their own operation reports success.
        if (result == null || !result.isSuccess()) {
            return;
        }

        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        // A fresh parameter is made on every call, even when dealButtonEvent ignores it, for
        // example on save. The null check guards a parameter that has no open style yet.
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
        String operateKey = operate.getOperateKey();
        // Runs for every successful operation. Keys without an add, edit or delete suffix fall
        // through dealButtonEvent without doing anything.
        dealButtonEvent(formShowParameter, operateKey);
        if ("save".equals(operateKey) && result.isSuccess()) {
            FormShowParameter parameter = this.getView().getFormShowParameter();
            String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            // Reuses this form's own show parameter. It records the saved start date and switches
            // the form id, so the form opened at the end is the detail form and carries the same
            // custom parameters.
            parameter.setCustomParam("idesstartdate", this.getModel().getDataEntity().getDate("idesstartdate"));
            parameter.setFormId("soebs_addbakcadreperi_det");

            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            long bakcadreId = peroid.getLong("bakcadre");

            // All six panels are saved against the file id from bakcadre, while afterBindData
            // loads them by the period's own primary key. What ties the two together is left to
            // BakCadrePeroidService.
            saveAttachmentByType("attachmentpanelap", bakcadreId);
            saveAttachmentByType("partyattachment", bakcadreId);
            saveAttachmentByType("applyattachment", bakcadreId);
            saveAttachmentByType("reviewattachment", bakcadreId);
            saveAttachmentByType("talkattachment", bakcadreId);
            saveAttachmentByType("surveyattachment", bakcadreId);

            // The parent receives "1" when this form returns data, and this form refreshes before
            // the detail form is shown.
            this.getView().returnDataToParent("1");
            this.getView().invokeOperation("refresh");

            this.getView().showForm(parameter);

        }
    }

    /**
     * Handles the delete confirmation opened by dealButtonEvent, whose callback id is the operate
     * key itself. Rows are removed only when the user answers Yes.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 推荐人信息执行删除
        if ("recom_delete".equals(messageBoxClosedEvent.getCallBackId())&&"Yes".equals(messageBoxClosedEvent.getResultValue())) {

            // The selection is read again when the user answers, not when the prompt opened. Any
            // change made in between decides which rows are deleted.
            EntryGrid recomInfo = this.getView().getControl("recominfo");
            int[] selectRows = recomInfo.getSelectRows();
            this.getModel().deleteEntryRows("recominfo", selectRows);
        }else if("train_delete".equals(messageBoxClosedEvent.getCallBackId())&&"Yes".equals(messageBoxClosedEvent.getResultValue())) {
            // 培养情况信息执行删除
            EntryGrid trainInfo = this.getView().getControl("traininfo");
            int[] selectRows = trainInfo.getSelectRows();
            this.getModel().deleteEntryRows("traininfo", selectRows);

        }

    }

    /**
     * The action id equals the dialog form id, because getKeyEventFormParameter registers the
     * close callback under that id. A dialog closed without returning data changes nothing.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // The recommendation dialog's map is written into recominfo. The training dialog's map,
        // handled next, goes into traininfo.
        if ("soebs_recominfo_dg".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (!Objects.isNull(returnData)) {
                Map<String, Object> returnDataMap = (Map<String, Object>) returnData;
                setKeyEventDataToCardEntry(returnDataMap);
            }
        }

        if ("soebs_traininfo_dg".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (!Objects.isNull(returnData)) {
                Map<String, Object> returnDataMap = (Map<String, Object>) returnData;
                setTrainKeyEventDataToCardEntry(returnDataMap);
            }
        }
    }

    /**
     * Opens a dialog to edit the current row of the matching entry. dealButtonEvent has already
     * made sure exactly one row is selected.
     */
    private void showEditDlg(FormShowParameter formShowParameter, String formId) {
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);
        int currentRowIndex = 0;
        Map<String, Object> customParam = new HashMap<>(10);
        if ("soebs_recominfo_dg".equals(formId)) {
            currentRowIndex = getModel().getEntryCurrentRowIndex("recominfo");
            customParam = getRecomCurrentRowData(currentRowIndex);
        } else if ("soebs_traininfo_dg".equals(formId)) {
            currentRowIndex = getModel().getEntryCurrentRowIndex("traininfo");
            customParam = getTrainCurrentRowData(currentRowIndex);
        }
        // The row index goes out with the dialog and comes back in its return map. The setter can
        // then overwrite this same row, where -1 would mean append.
        customParam.put("key_event_entry_row", currentRowIndex);
        showParameter.getCustomParams().putAll(customParam);
        // Set after getKeyEventFormParameter, so this EDIT status replaces the ADDNEW status that
        // method assigns.
        showParameter.setStatus(OperationStatus.EDIT);
        this.getView().showForm(showParameter);
    }

    /**
     * Copies the current recommendation row into dialog parameters. Which fields are copied
     * depends on recomorgtype.
     */
    private Map<String, Object> getRecomCurrentRowData(int currentRowIndex) {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("recominfo").get(currentRowIndex);
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(5);
        customParam.put("recomorgtype", curRowObj.get("recomorgtype"));
        customParam.put("recomeva", curRowObj.get("recomeva"));
        customParam.put("recomdate", curRowObj.get("recomdate"));
        // When recomorgtype is "1", the free-text organisation and recommender fields are passed.
        // Any other value passes the referenced recomorg and recomer instead, never both pairs.
        if ("1".equals(curRowObj.get("recomorgtype"))) {
            customParam.put("recomorgtext", curRowObj.get("recomorgtext"));
            customParam.put("recomerout", curRowObj.get("recomerout"));
        } else {
            customParam.put("recomorg", curRowObj.get("recomorg"));
            customParam.put("recomer", curRowObj.get("recomer"));
        }
        return customParam;
    }

    /**
     * Copies the current training row for the edit dialog. It also passes the file's
     * initdatasource when the period parameter exists.
     */
    private Map<String, Object> getTrainCurrentRowData(int currentRowIndex) {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("traininfo").get(currentRowIndex);
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(4);
        // The two reference fields are passed as their ids, while result and description are
        // passed as plain values.
        customParam.put("traintarget", curRowObj.get("traintarget.id"));
        customParam.put("trainmeasure", curRowObj.get("trainmeasure.id"));
        customParam.put("trainresult", curRowObj.get("trainresult"));
        customParam.put("traindesc", curRowObj.get("traindesc"));

        FormShowParameter parameter = this.getView().getFormShowParameter();
        // Looks up the soebs_bakcadrefile record through the period's bakcadre. The record must
        // exist, since the code reads initdatasource from the result without a null check.
        if (null != parameter.getCustomParams().get("SIHC_BAKCADREPEROID")) {
            String base64String = parameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
            DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("soebs_bakcadrefile");
            Long bakcadreFileId = peroid.getLong("bakcadre");
            DynamicObject dynamicObject = serviceHelper.queryOne(bakcadreFileId);
            customParam.put("initdatasource", dynamicObject.get("initdatasource"));
        }


        return customParam;
    }

    /**
     * Opens an empty dialog for a new entry row. A row index of -1 tells the close callback to
     * create a row instead of overwriting one.
     */
    private void showNewKeyEventDlg(FormShowParameter formShowParameter, String formId) {
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);
        showParameter.setCustomParam("key_event_entry_row", -1);
        this.getView().showForm(showParameter);
    }

    /**
     * Fills in the given parameter and returns it, not a copy. It sets the form id, modal style,
     * ADDNEW status, and a close callback keyed by formId.
     */
    private FormShowParameter getKeyEventFormParameter(FormShowParameter formShowParameter, String formId) {
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setSendToClient(true);
        formShowParameter.setStatus(OperationStatus.ADDNEW);
        // Using formId as the action id is what lets closedCallBack tell the recommendation dialog
        // from the training dialog.
        formShowParameter.setCloseCallBack(new CloseCallBack(this, formId));
        return formShowParameter;
    }

    /**
     * Writes a recommendation dialog result into recominfo, then updates the visibility of the
     * recommend container.
     */
    private void setKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        int entryRow = (Integer) returnDataMap.get("key_event_entry_row");
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("recomData");
        EntryGrid control = this.getControl("recominfo");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        int appendRowIndex;
        // With -1, a row is inserted at index 0, so new recommendations appear at the top. Any
        // other index is overwritten in place.
        if (entryRow == -1) {
            appendRowIndex = this.getView().getModel().createNewEntryRow("recominfo", 0, (DynamicObject) null);
        } else {
            appendRowIndex = entryRow;
        }
        this.getView().getModel().setValue("recomeva", returnDataMap.get("recomeva"), appendRowIndex);
        this.getView().getModel().setValue("recomorgtype", returnDataMap.get("recomorgtype"), appendRowIndex);
        this.getView().getModel().setValue("recomerout", returnDataMap.get("recomerout"), appendRowIndex);
        this.getView().getModel().setValue("recomer", returnDataMap.get("recomer"), appendRowIndex);
        this.getView().getModel().setValue("recomorg", returnDataMap.get("recomorg"), appendRowIndex);
        this.getView().getModel().setValue("recomorgtext", returnDataMap.get("recomorgtext"), appendRowIndex);
        // Every other value comes straight from the map, but the date is read from the recomData
        // entity in the map. That entity must be present.
        this.getView().getModel().setValue("recomdate", keyEventDataEntity.getDate("recomdate"), appendRowIndex);
        this.getView().setVisible(Boolean.FALSE, "labelap");
        // Shows the recommend container when recominfo has at least one row and hides it when the
        // entry is empty.
        eventDataFlexVisible("recommend");

    }

    /**
     * Chooses an action from the text after the last underscore of the operate key, for example
     * "recom_edit" gives "edit". The prefix then chooses recominfo or traininfo.
     */
    private void dealButtonEvent(FormShowParameter formShowParameter, String operateKey) {
        if ("add".equals(StringUtils.substringAfterLast(operateKey, "_"))) {
            // Both add dialogs receive the report type, under the key reporgtype, and the report
            // organisation id. These come from the current record.
            String reporgtype = this.getModel().getDataEntity().getString("reporttype");
            formShowParameter.setCustomParam("reporgtype", reporgtype);
            formShowParameter.setCustomParam("reportorg", this.getModel().getDataEntity().get("reportorg.id"));
            if ("recom_add".equals(operateKey)) {
                showNewKeyEventDlg(formShowParameter, "soebs_recominfo_dg");
            } else if ("train_add".equals(operateKey)) {
                showNewKeyEventDlg(formShowParameter, "soebs_traininfo_dg");
            }
        } else if ("edit".equals(StringUtils.substringAfterLast(operateKey, "_"))) {
            EntryGrid entryGrid = new EntryGrid();
            if ("recom_edit".equals(operateKey)) {
                entryGrid = this.getView().getControl("recominfo");
            } else if ("train_edit".equals(operateKey)) {
                entryGrid = this.getView().getControl("traininfo");
            }
            // Editing needs exactly one selected row. With none or with several, a notification is
            // shown and no dialog opens.
            int[] selectRows = entryGrid.getSelectRows();
            if (ArrayUtils.isEmpty(selectRows)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "InpConvoMultiPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            if (selectRows.length > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("仅支持操作一条数据。", "BakCadreSelectMultiRowPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            if ("recom_edit".equals(operateKey)) {
                showEditDlg(formShowParameter, "soebs_recominfo_dg");
            } else if ("train_edit".equals(operateKey)) {
                showEditDlg(formShowParameter, "soebs_traininfo_dg");
            }
        } else if ("delete".equals(StringUtils.substringAfterLast(operateKey, "_"))) {
            EntryGrid entryGrid = new EntryGrid();
            if ("recom_delete".equals(operateKey)) {
                entryGrid = this.getView().getControl("recominfo");
            } else if ("train_delete".equals(operateKey)) {
                entryGrid = this.getView().getControl("traininfo");
            }
            int[] selectRows = entryGrid.getSelectRows();
            if (ArrayUtils.isEmpty(selectRows)) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "InpConvoMultiPlugin_0", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            // The prompt states how many rows are selected. Its callback id is the operate key,
            // such as recom_delete, which confirmCallBack matches.
            this.getView().showConfirm(ResManager.loadKDString("删除选中的" + selectRows.length + "条记录后将无法恢复，\r\n确定要删除该记录吗？", "BakCadreDeletePlugin_0", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.OKCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(operateKey, this));

        }


    }

    /**
     * Training counterpart of setKeyEventDataToCardEntry. All four values come from the trainData
     * entity, and with -1 a new row is inserted at the top.
     */
    private void setTrainKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        int entryRow = (Integer) returnDataMap.get("key_event_entry_row");
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("trainData");
        int appendRowIndex;
        if (entryRow == -1) {
            appendRowIndex = this.getView().getModel().createNewEntryRow("traininfo", 0, (DynamicObject) null);
        } else {
            appendRowIndex = entryRow;
        }
        this.getView().getModel().setValue("traintarget", keyEventDataEntity.get("traintarget"), appendRowIndex);
        this.getView().getModel().setValue("trainmeasure", keyEventDataEntity.get("trainmeasure"), appendRowIndex);
        this.getView().getModel().setValue("trainresult", keyEventDataEntity.get("trainresult"), appendRowIndex);
        this.getView().getModel().setValue("traindesc", keyEventDataEntity.get("traindesc"), appendRowIndex);
    }


    /**
     * Shows or hides the named container by whether recominfo has any rows.
     */
    private void eventDataFlexVisible(String dataFlex) {
        boolean dataEmpty = eventDataEmpty();
        if (dataEmpty) {
            this.getView().setVisible(false, new String[]{dataFlex});
        } else {
            this.getView().setVisible(true, new String[]{dataFlex});
        }

    }

    /**
     * Counts the rows in recominfo only. The training entry never affects this result.
     */
    private boolean eventDataEmpty() {
        DynamicObjectCollection keyEventEntry = this.getKeyEventEntry();
        return keyEventEntry.size() == 0 ? true : false;
    }

    /**
     * The only entry read here is recominfo, whatever container the caller names.
     */
    private DynamicObjectCollection getKeyEventEntry() {
        return this.getModel().getEntryEntity("recominfo");
    }


    /**
     * Returns true only when the data-right flag is unchanged and the user holds the given
     * permission item. Each failure cancels the operation and shows its own message before
     * returning false.
     */
    private boolean permShowClickError(IFormView view, String permItemId, BeforeDoOperationEventArgs evt, String currentPage, String operateKey) {
        String entityName = "";
        if ("save".equals(operateKey)) {
            entityName = "soebs_bakcadreinfo_dv";
        } else if ("checksave".equals(operateKey)) {
            entityName = "soebs_bakcadrefile";
        }
        // Only "save" and "checksave" map to an entity. Any other operate key returns false without a
        // message or a cancel.
        if (HRStringUtils.isEmpty(entityName)) {
            return false;
        }
        // 上级页面的数据权限已发生变化时不允许继续操作
        if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
            boolean cancelDataRight = false;
            if ("save".equals(operateKey)) {
                cancelDataRight = view.getParentView().getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            } else if ("checksave".equals(operateKey)) {
                cancelDataRight = view.getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            }
            if (cancelDataRight) {
                evt.setCancel(true);

                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CadreFileListPlugin_12", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                return false;
            }
        }
        String appId = view.getFormShowParameter().getAppId();
        // The permission check uses the entity chosen from the operate key and this form's app id. On
        // failure the operation is cancelled and a no-permission error is shown.
        boolean result =
                CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    private void checkBakCadreStatus(IFormView view, BeforeDoOperationEventArgs args) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String base64String = formShowParameter.getCustomParams().get("SIHC_BAKCADREPEROID").toString();
        DynamicObject peroid = SerializationUtils.deSerializeFromBase64(base64String);
        String bakCadreId = peroid.getString("bakcadre");
        CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
        // Asks CadreFileQueryService whether the soebs_bakcadrefile record has changed. If so, the
        // save is cancelled with a request to close the page; bakcadre must hold a numeric string,
        // or parsing fails.
        Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged("soebs_bakcadrefile", Long.parseLong(bakCadreId));
        if (cadreFileChanged) {
            view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。", "AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            args.setCancel(true);
        }

    }

    /**
     * Passes the panel's current attachment list to BakCadrePeroidService, keyed by panel key and
     * file id. The panel key is also the attachment type.
     */
    private void saveAttachmentByType(String type, long bakcadreId) {
        AttachmentPanel attachmentPanel = this.getView().getControl(type);
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();
        BakCadrePeroidService.saveAttachmentByType(type, bakcadreId, attachmentData);
    }

    //附件面板展示
    private void showAttachmentByType(String type, long periodId) {

        // Loads the attachments stored for this period under the panel's key and uploads them into
        // the panel, then refreshes the panel so the client shows them.
        AttachmentPanel attachmentPanel = this.getView().getControl(type);
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("soecs_bakcadreperiod", periodId, type, false);
        attachmentPanel.upload(attachments);
        this.getView().updateView(type);
    }

    /**
     * Acts only when the survey flag is turned off. It then turns off the three survey forms and
     * clears each one's fields and attachments.
     */
    private void setCleanBakSurvey() {
        // 不调研则勾选项下对应的程序字段置空:选项联动，“不调研”勾选，则“调研会议、调研谈话和档案审核”不勾选
        Boolean bakSurvey = (Boolean) this.getModel().getValue("baksurvey");
        // Turning the flag on changes nothing here. The sub-options stay as they were until the
        // user ticks them.
        if (!bakSurvey) {
            this.getModel().setValue("researchmeet", Boolean.FALSE);
            setCleanResearchMeet();
            this.getModel().setValue("researchtalk", Boolean.FALSE);
            setCleanResearchTalk();
            this.getModel().setValue("personfilereview", Boolean.FALSE);
            setCleanPersonFileReview();
        }

    }

    /**
     * Runs on every change of researchmeet, on or off, and when the survey flag is cleared. The
     * meeting fields therefore always start blank and the survey attachments are removed.
     */
    private void setCleanResearchMeet() {
        // 清空调研会议对应的程序字段
        this.getModel().setValue("remeetsubjcet", null);
        this.getModel().setValue("remeettime", null);
        this.getModel().setValue("remeetlocation", null);
        this.getModel().setValue("remeetconclusion", null);
        this.getModel().setValue("remeetillustrate", null);
        deleteAttachmentByType("surveyattachment");
        // Refreshes the two fields that validation marks with tips, so their display matches the
        // cleared values.
        this.getView().updateView("remeettime");
        this.getView().updateView("remeetconclusion");
    }

    /**
     * Like the meeting cleanup, this runs on both ticking and unticking. It removes the talk
     * attachments and refreshes the talk opinion field, which validation checks.
     */
    private void setCleanResearchTalk() {
        // 清空调研谈话对应的程序字段
        this.getModel().setValue("talkdate", null);
        this.getModel().setValue("talklocation", null);
        this.getModel().setValue("talkopinion", null);
        this.getModel().setValue("talkillustrate", null);
        deleteAttachmentByType("talkattachment");
        this.getView().updateView("talkopinion");
    }

    /**
     * Clears the file-review fields and attachments on every change of personfilereview. It
     * refreshes reviewopinion, the only field of this section that validation requires.
     */
    private void setCleanPersonFileReview() {
        // 清空档案审核对应的程序字段
        this.getModel().setValue("reviewdate", null);
        this.getModel().setValue("reviwer", null);
        this.getModel().setValue("reviewopinion", null);
        this.getModel().setValue("reviewillustrate", null);
        deleteAttachmentByType("reviewattachment");
        this.getView().updateView("reviewopinion");

    }

    /**
     * Only when the apply flag is off, this clears the date and removes the apply attachments.
     * Ticking it keeps existing values.
     */
    private void setCleanBakApply() {
        // 未勾选接受民主推荐则相应的程序字段置空
        Boolean bakApply = (Boolean) this.getModel().getValue("bakapply");
        if (!bakApply) {
            this.getModel().setValue("appdate", null);
            deleteAttachmentByType("applyattachment");
        }
    }

    /**
     * Unticking removes every traininfo row at once. The rows cannot be restored by ticking again.
     */
    private void setCleanBakTrainInfo() {
        // 未勾选培养情况信息，则清空培养情况分录
        Boolean bakTrainInfo = (Boolean) this.getModel().getValue("baktraininfo");
        if (!bakTrainInfo) {
            this.getModel().deleteEntryData("traininfo");
        }
    }

    /**
     * Unticking removes every recominfo row. The recommend container's visibility is updated only
     * by later writes through setKeyEventDataToCardEntry.
     */
    private void setCleanBakRecomInfo() {
        // 未勾选推荐情况信息，则清空推荐情况分录
        Boolean bakRecomInfo = (Boolean) this.getModel().getValue("bakrecominfo");
        if (!bakRecomInfo) {
            this.getModel().deleteEntryData("recominfo");
        }
    }

    /**
     * Only when the review flag is off, this clears the meeting fields and party attachments, then
     * refreshes the two fields that validation requires.
     */
    private void setBakExamine() {
        // 未勾选提交党委会审核，则相应的程序字段置空
        Boolean bakExamine = (Boolean) this.getModel().getValue("bakexamine");
        if (!bakExamine) {
            this.getModel().setValue("meetsubject", null);
            this.getModel().setValue("meettime", null);
            this.getModel().setValue("meetlocation", null);
            this.getModel().setValue("meetconclusion", null);
            this.getModel().setValue("partyillustrate", null);
            deleteAttachmentByType("partyattachment");
            this.getView().updateView("meettime");
            this.getView().updateView("meetconclusion");
        }
    }


    /**
     * Removes from the panel every attachment in the list its getAttachmentData call returns. The
     * stored attachments change only when a later save writes the panel.
     */
    private void deleteAttachmentByType(String type) {
        AttachmentPanel attachmentPanel = this.getControl(type);
        List<Map<String, Object>> attachmentData = attachmentPanel.getAttachmentData();

        for (Map<String, Object> attachmentDatum : attachmentData) {
            attachmentPanel.remove(attachmentDatum);

        }
    }


}
