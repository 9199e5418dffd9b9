/*
 * Runs a shared edit form for reserve-cadre tabs, where checkbox fields control subsection panels,
 * required marks and saving, and entry rows are edited through dialogs. afterBindData sets the
 * initial required marks and panel visibility, and propertyChanged keeps them in step, clearing a
 * subsection's fields and attachments when its checkbox is turned off. beforeDoOperation blocks a
 * save with one combined message when checked subsections lack values, and it passes add, edit and
 * delete button keys to dealButtonEvent. Dialogs are opened with a close callback keyed by the
 * dialog form id, and closedCallBack writes the returned data into the row named by
 * key_event_entry_row, where -1 means a new row. Deletes are confirmed first and then done in
 * confirmCallBack.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 后备干部tab页签（培养情况信息、推荐情况信息、调研情况信息）公用编辑页插件
 *
 * */
public class BakReportCommonEdit  extends HRDataBaseEdit {

    /**
     * Once data is bound, marks the date and conclusion controls of each checked subsection as
     * required and shows or hides the three research panels, so a reopened record matches its
     * saved checkbox values.
     */
    @Override
    public void afterBindData(EventObject e) {
        // The base class binds its data first, so the required marks set below are applied on top
        // of it.
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        // The form id decides which groups get required marks: the into-pool form gets only the
        // party-committee review group, the researcher form gets all four groups, and any other
        // form id gets none.
        String formId = formShowParameter.getFormId();
        String intoPoolFormId="soebs_intopoolperson";
        String researcherFormId="soebs_researchernew";

        if(intoPoolFormId.equals(formId)) {

            // Required marks are set only while the checkbox is checked; an unchecked box leaves
            // the controls' must-input setting untouched here.
            if(Boolean.TRUE==(Boolean) this.getModel().getValue("bakexamine")){

                DateTimeEdit meetTime = this.getView().getControl("meettime");
                meetTime.setMustInput(Boolean.TRUE);

                ComboEdit meetConclusion = this.getView().getControl("meetconclusion");
                meetConclusion.setMustInput(Boolean.TRUE);
            }
        }
        else if(researcherFormId.equals(formId)) {
            // Research meeting needs both its time and its conclusion, while daily talk and file
            // review each need only their opinion combo.
            if(Boolean.TRUE==(Boolean) this.getModel().getValue("researchmeet")){

                DateTimeEdit remeetTime = this.getView().getControl("remeettime");
                remeetTime.setMustInput(Boolean.TRUE);

                ComboEdit remeetConclusion = this.getView().getControl("remeetconclusion");
                remeetConclusion.setMustInput(Boolean.TRUE);
            }
            if(Boolean.TRUE==(Boolean) this.getModel().getValue("researchtalk")){
                ComboEdit talkopinion = this.getView().getControl("talkopinion");
                talkopinion.setMustInput(Boolean.TRUE);
            }
            if(Boolean.TRUE==(Boolean) this.getModel().getValue("personfilereview")){
                ComboEdit reviewOpinion = this.getView().getControl("reviewopinion");
                reviewOpinion.setMustInput(Boolean.TRUE);
            }
            if(Boolean.TRUE==(Boolean) this.getModel().getValue("bakexamine")){

                DateTimeEdit meetTime = this.getView().getControl("meettime");
                meetTime.setMustInput(Boolean.TRUE);

                ComboEdit meetConclusion = this.getView().getControl("meetconclusion");
                meetConclusion.setMustInput(Boolean.TRUE);
            }
        }
        // This visibility step runs for every form id, outside the branches above; a checked box
        // shows its matching flex panel and an unchecked one hides it.
        Boolean researchmeet = (Boolean)  this.getModel().getValue("researchmeet");
        this.getView().setVisible(researchmeet, new String[] { "researchmeetflex" });
        Boolean researchtalk = (Boolean)  this.getModel().getValue("researchtalk");
        this.getView().setVisible(researchtalk, new String[] { "researchtalkflex" });
        Boolean personfilereview = (Boolean)  this.getModel().getValue("personfilereview");
        this.getView().setVisible(personfilereview, new String[] { "personfilereviewflex" });
    }

    /**
     * Reacts to field edits in three independent passes: checkbox toggles show or hide a panel and
     * clear it when unchecked, checkbox changes set required marks, and entered conclusions or
     * opinions refresh their field tips.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // The key of the edited property selects the branch; keys matching none of the branches
        // below fall through without effect.
        String name = e.getProperty().getName();
        if (HRStringUtils.equals("researchmeet",name)) {
            Boolean researchmeet = (Boolean) this.getModel().getValue("researchmeet");
            this.getView().setVisible(researchmeet, new String[] { "researchmeetflex" });
            // Unchecking clears every field of the meeting group so the hidden panel keeps no
            // values, and then empties its attachment panel.
            if (!researchmeet) {
                this.getModel().setValue("remeetsubjcet", null);
                this.getModel().setValue("remeettime", null);
                this.getModel().setValue("remeetlocation", null);
                this.getModel().setValue("remeetconclusion", null);
                this.getModel().setValue("remeetsubjcet", null);
                this.getModel().setValue("remeetillustrate", null);
                AttachmentPanel remeetattachment = this.getControl("remeetattachment");
                // Each entry of the panel's current attachment data is passed to remove, one at a
                // time.
                List<Map<String, Object>> attachmentData = remeetattachment.getAttachmentData();
                for (Map<String, Object> attachmentDatum : attachmentData) {
                    remeetattachment.remove(attachmentDatum);
                }
            }

        }
        else if(HRStringUtils.equals("researchtalk",name)) {
            Boolean researchtalk = (Boolean) this.getModel().getValue("researchtalk");
            this.getView().setVisible(researchtalk, new String[] { "researchtalkflex" });
            // Same clearing pattern for the daily talk group: four fields set to null, then each
            // attachment removed.
            if (!researchtalk) {
                this.getModel().setValue("talkdate", null);
                this.getModel().setValue("talklocation", null);
                this.getModel().setValue("talkopinion", null);
                this.getModel().setValue("talkillustrate", null);
                AttachmentPanel talkAttachment = this.getControl("talkattachment");
                List<Map<String, Object>> attachmentData = talkAttachment.getAttachmentData();
                for (Map<String, Object> attachmentDatum : attachmentData) {
                    talkAttachment.remove(attachmentDatum);
                }
            }
        }
        else if(HRStringUtils.equals("personfilereview",name)) {
            Boolean personfilereview = (Boolean) this.getModel().getValue("personfilereview");
            this.getView().setVisible(personfilereview, new String[] { "personfilereviewflex" });
            // Same clearing pattern for the personal file review group and its attachments.
            if (!personfilereview) {
                this.getModel().setValue("reviewdate", null);
                this.getModel().setValue("reviwer", null);
                this.getModel().setValue("reviewopinion", null);
                this.getModel().setValue("reviewillustrate", null);
                AttachmentPanel reviewAttachment = this.getControl("reviewattachment");
                List<Map<String, Object>> attachmentData = reviewAttachment.getAttachmentData();
                for (Map<String, Object> attachmentDatum : attachmentData) {
                    reviewAttachment.remove(attachmentDatum);
                }
            }
        }
        else if(HRStringUtils.equals("bakexamine",name)) {
            Boolean bakExamine = (Boolean) this.getModel().getValue("bakexamine");
            // Unlike the three research groups, this panel's visibility is toggled only here and
            // not in afterBindData.
            this.getView().setVisible(bakExamine, new String[] { "bakexamineflex" });
            if (!bakExamine) {
                this.getModel().setValue("meetsubject", null);
                this.getModel().setValue("meettime", null);
                this.getModel().setValue("meetlocation", null);
                this.getModel().setValue("meetconclusion", null);
                this.getModel().setValue("partyillustrate", null);
                AttachmentPanel partyAttachment = this.getControl("partyattachment");
                List<Map<String, Object>> attachmentData = partyAttachment.getAttachmentData();
                for (Map<String, Object> attachmentDatum : attachmentData) {
                    partyAttachment.remove(attachmentDatum);
                }
            }
        }

        // This second chain runs after the chain above, for the same change event; it sets
        // must-input to TRUE whenever a checkbox changes, whether it was checked or unchecked.
        if("researchmeet".equals(name)){
            DateTimeEdit remeetTime = this.getView().getControl("remeettime");
            remeetTime.setMustInput(Boolean.TRUE);

            ComboEdit remeetConclusion = this.getView().getControl("remeetconclusion");
            remeetConclusion.setMustInput(Boolean.TRUE);
        }
        if("researchtalk".equals(name)){
            ComboEdit talkopinion = this.getView().getControl("talkopinion");
            talkopinion.setMustInput(Boolean.TRUE);
        }
        if("personfilereview".equals(name)){
            ComboEdit reviewOpinion = this.getView().getControl("reviewopinion");
            reviewOpinion.setMustInput(Boolean.TRUE);
        }
        if("bakexamine".equals(name)){
            DateTimeEdit meetTime = this.getView().getControl("meettime");
            meetTime.setMustInput(Boolean.TRUE);

            ComboEdit meetConclusion = this.getView().getControl("meetconclusion");
            meetConclusion.setMustInput(Boolean.TRUE);
        }
        // For the four conclusion and opinion fields, a non-empty entry shows a field tip built by
        // AddSingleBakCadrePlugin.getFieldTipListenValue with true as the last argument, while the
        // save check passes false for the same fields.
        if("remeetconclusion".equals(name)) {
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("remeetconclusion"))) {
                this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "remeetconclusion",
                        HRStringUtils.isNotEmpty((String) this.getModel().getValue("remeetconclusion"))));
            }
        }
        if("talkopinion".equals(name)) {
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("talkopinion"))) {
                this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "talkopinion",
                        HRStringUtils.isNotEmpty((String) this.getModel().getValue("talkopinion"))));
            }
        }
        if("reviewopinion".equals(name)) {
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("reviewopinion"))) {
                this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "reviewopinion",
                        HRStringUtils.isNotEmpty((String) this.getModel().getValue("reviewopinion"))));
            }
        }
        if("meetconclusion".equals(name)) {
            if (!HRObjectUtils.isEmpty(this.getModel().getValue("meetconclusion"))) {
                this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "meetconclusion",
                        HRStringUtils.isNotEmpty((String) this.getModel().getValue("meetconclusion"))));
            }
        }
    }

    /**
     * On save, collects every missing required item, shows them in one notification and cancels
     * the save; any other key goes on to button handling.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The base class handles the operation first, and only then does this plugin read the
        // operate key.
        super.beforeDoOperation(args);

        // The event source is cast to FormOperate only to read its key, which decides both the
        // save check and the button routing below.
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();

        //根据动作类型作不同处理
        if("save".equals(operateKey)){
            // One flag per possible missing item; flag records that at least one of them was set,
            // so a single test decides whether to cancel.
            Boolean bakSurvey = false,
                    reMeetTime = false,
                    reMeetConclusion = false,
                    talkOpinion = false,
                    reviewOpinion = false,
                    bakTrainInfo = false,
                    bakRecomInfo = false,
                    meetTime = false,
                    meetConclusion = false,
                    flag = false;

            // Gathers the labels of all missing items so they can be shown in a single tip.
            StringBuilder message=new StringBuilder();

            //调研形式
            if(((Boolean) this.getView().getModel().getValue("baksurvey")) && !((Boolean) this.getView().getModel().getValue("researchmeet"))
                    && !((Boolean) this.getView().getModel().getValue("researchtalk"))
                    && !((Boolean) this.getView().getModel().getValue("personfilereview"))) {
                // With baksurvey checked, at least one of research meeting, daily talk or file
                // review must also be checked, or the survey form counts as missing.
                bakSurvey = true;
                flag = true;
            }

            //调研会议相关信息

            if(this.getModel().getValue("researchmeet").equals(Boolean.TRUE)) {
                // Meeting time counts as missing only when it is null, while the conclusion counts
                // as missing when its string is empty.
                if (this.getModel().getValue("remeettime") == null) {
                    reMeetTime = true;
                    flag = true;
                }
                if (HRStringUtils.isEmpty((String) this.getModel().getValue("remeetconclusion"))) {
                    reMeetConclusion = true;
                    flag = true;
                }
            }
            //日常谈话相关信息
            if (this.getModel().getValue("researchtalk").equals(Boolean.TRUE)) {
                // Each opinion check runs only while its own checkbox is checked.
                if (HRStringUtils.isEmpty((String) this.getModel().getValue("talkopinion"))) {
                    talkOpinion = true;
                    flag = true;
                }
            }
            //个人档案审查相关信息
            if (this.getModel().getValue("personfilereview").equals(Boolean.TRUE)) {
                if (HRStringUtils.isEmpty((String) this.getModel().getValue("reviewopinion"))) {
                    reviewOpinion = true;
                    flag = true;
                }
            }

            //培养情况信息

            if(((Boolean) this.getView().getModel().getValue("baktraininfo")) && (null == this.getModel().getValue("traintarget") || HRStringUtils.isEmpty(this.getModel().getValue("traintarget").toString()))) {
                // Training info counts as missing when baktraininfo is checked and traintarget is
                // null or prints as an empty string.
                bakTrainInfo = true;
                flag = true;
            }



            //推荐情况信息
            if(((Boolean) this.getView().getModel().getValue("bakrecominfo")) && (null == this.getModel().getValue("recomorgtype") || HRStringUtils.isEmpty(this.getModel().getValue("recomorgtype").toString()))) {
                // Recommendation info follows the same rule with recomorgtype.
                bakRecomInfo = true;
                flag = true;
            }

            // 党委会审核相关信息
            if(this.getModel().getValue("bakexamine").equals(Boolean.TRUE)) {
                // The party-committee review group is checked the same way as the research meeting
                // group: time against null, conclusion against empty.
                if (this.getModel().getValue("meettime") == null) {
                    meetTime = true;
                    flag = true;
                }
                if (HRStringUtils.isEmpty((String) this.getModel().getValue("meetconclusion"))) {
                    meetConclusion = true;
                    flag = true;
                }
            }

            // Items are added in a fixed order: survey, meeting time, meeting conclusion, talk,
            // review, training, recommendation, party time, party conclusion. The first item found
            // starts with 请填写, and each later one is prefixed by 、 depending on the OR of all
            // earlier flags; for example, with only reMeetConclusion and meetTime set, the text
            // becomes 请填写“调研会议”的“会议结论”、“党委会审核”的“会议时间”。
            if(flag) {
                if(bakSurvey) {
                    message.append("请填写“调研形式”");
                }
                if(reMeetTime) {
                    if(bakSurvey) {
                        message.append("、");
                        message.append("“调研会议”的“会议时间”");
                    }else {
                        message.append("请填写“调研会议”的“会议时间”");
                    }
                    // Single-field items also get a field tip with false, a refresh of that field
                    // and a form action sent to the client, so the mark shows on the control
                    // itself.
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "remeettime",  false));
                    this.getView().updateView("remeettime");
                    this.getView().sendFormAction(this.getView());
                }
                if(reMeetConclusion) {
                    if(reMeetTime||bakSurvey) {
                        message.append("、");
                        message.append("“调研会议”的“会议结论”");
                    }else {
                        message.append("请填写“调研会议”的“会议结论”");
                    }
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "remeetconclusion",  false));
                    this.getView().updateView("remeetconclusion");
                    this.getView().sendFormAction(this.getView());
                }
                if(talkOpinion) {
                    if(reMeetTime||bakSurvey||reMeetConclusion) {
                        message.append("、");
                        message.append("“谈话意见”");
                    }else {
                        message.append("请填写“谈话意见”");
                    }
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "talkopinion",  false));
                    this.getView().updateView("talkopinion");
                    this.getView().sendFormAction(this.getView());
                }
                if(reviewOpinion) {
                    if(reMeetTime||bakSurvey||reMeetConclusion||talkOpinion) {
                        message.append("、");
                        message.append("“结论性意见”");
                    }else {
                        message.append("请填写“结论性意见”");
                    }
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "reviewopinion",  false));
                    this.getView().updateView("reviewopinion");
                    this.getView().sendFormAction(this.getView());
                }
                // The training and recommendation items add only message text and no field tip.
                if(bakTrainInfo) {
                    if(reMeetTime||bakSurvey||reMeetConclusion||talkOpinion||reviewOpinion) {
                        message.append("、");
                        message.append("培养情况信息");
                    }else {
                        message.append("请填写培养情况信息");
                    }
                }
                if(bakRecomInfo) {
                    if(reMeetTime||bakSurvey||reMeetConclusion||talkOpinion||reviewOpinion||bakTrainInfo) {
                        message.append("、");
                        message.append("推荐情况信息");
                    }else {
                        message.append("请填写推荐情况信息");
                    }
                }
                if(meetTime) {
                    if(reMeetTime||bakSurvey||reMeetConclusion||talkOpinion||reviewOpinion||bakTrainInfo||bakRecomInfo) {
                        message.append("、");
                        message.append("“党委会审核”的“会议时间”");
                    }else {
                        message.append("请填写“党委会审核”的“会议时间”");
                    }
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "meettime",  false));
                    this.getView().updateView("meettime");
                    this.getView().sendFormAction(this.getView());
                }
                if(meetConclusion) {
                    if(reMeetTime||bakSurvey||reMeetConclusion||talkOpinion||reviewOpinion||bakTrainInfo||bakRecomInfo||meetTime) {
                        message.append("、");
                        message.append("“党委会审核”的“会议结论”");
                    }else {
                        message.append("请填写“党委会审核”的“会议结论”");
                    }
                    this.getView().showFieldTip(AddSingleBakCadrePlugin.getFieldTipListenValue("值不能为空", "meetconclusion",  false));
                    this.getView().updateView("meetconclusion");
                    this.getView().sendFormAction(this.getView());
                }
                // A closing full stop is added and the whole message is shown as one tip
                // notification.
                this.getView().showTipNotification(message.append("。").toString());

                // Cancelling stops the save, and returning skips the button routing, so a failed
                // save never opens a dialog.
                args.setCancel(true);
                return;
            }
        }

        // A fresh parameter object is built for each operation that reaches this point;
        // dealButtonEvent does nothing for keys whose suffix is not add, edit or delete.
        FormShowParameter formShowParameter = new FormShowParameter();

        OpenStyle openStyle = formShowParameter.getOpenStyle();
        // The open style is set to modal only when one is present.
        Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));

        //处理弹出表单类型的动作
        dealButtonEvent(formShowParameter, operateKey);
    }

    /**
     *
     * 处理跳转相关单据的方法
     * @param formShowParameter 单据插件参数
     * @param operateKey 操作标识
     */
    public void dealButtonEvent(FormShowParameter formShowParameter, String operateKey) {
        // 获取操作后缀，用于标识当前操作类型
        String operateSuffix = StringUtils.substringAfterLast(operateKey, "_");

        // 新增操作
        if ("add".equals(operateSuffix)) {

            // 调用弹出新增页面的方法
            if ("recom_add".equals(operateKey)) {
                // recom_add opens the recommendation dialog and train_add opens the training
                // dialog; any other key ending in _add opens nothing.
                showNewKeyEventDlg(formShowParameter, "soebs_recominfo_dg");
            }else if("train_add".equals(operateKey)) {
                showNewKeyEventDlg(formShowParameter,"soebs_traininfo_dg");
            }

        }
        // 编辑操作
        else if ("edit".equals(operateSuffix)) {
            // 获取控件

            EntryGrid entryGrid= new EntryGrid();

            // The grid is chosen by the key's prefix, so that selection checks apply to the entry
            // the button belongs to.
            if ("recom_edit".equals(operateKey)) {
                entryGrid = this.getView().getControl("recominfo");
            }else if("train_edit".equals(operateKey)) {
                entryGrid = this.getView().getControl("traininfo");
            }
            // 获取选中的分录行索引
            int[] selectRows = entryGrid.getSelectRows();
            // 判断是否有选中行
            if (ArrayUtils.isEmpty(selectRows)) {
                // 提示用户选择要执行的数据
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                        "InpConvoMultiPlugin_0", "sihc-soebs-formplugin"));
                // An empty selection stops with a notification and opens no dialog.
                return;
            }
            // 判断选中行数是否大于1
            if (selectRows.length > 1) {
                // 提示用户只能操作一条数据
                this.getView().showTipNotification(
                        ResManager.loadKDString("仅支持操作一条数据。",
                                "BakCadreSelectMultiRowPlugin_0", "sihc-soebs-formplugin"));
                // Editing needs exactly one selected row, because the dialog is loaded with the
                // values of a single row.
                return;
            }

            // 调用弹出编辑页面的方法
            if ("recom_edit".equals(operateKey)) {
                // The row handed to the dialog comes from the model's current row index of the
                // entry, not from selectRows.
                showEditDlg(formShowParameter, "soebs_recominfo_dg");
            }else if("train_edit".equals(operateKey)) {
                showEditDlg(formShowParameter, "soebs_traininfo_dg");
            }

        }
        // 删除操作
        else if ("delete".equals(operateSuffix)) {

            // 获取控件
            EntryGrid entryGrid= new EntryGrid();

            // Deletion picks its grid the same way as editing, but it accepts several selected
            // rows.
            if ("recom_delete".equals(operateKey)) {
                entryGrid = this.getView().getControl("recominfo");
            }else if("train_delete".equals(operateKey)) {
                entryGrid = this.getView().getControl("traininfo");
            }

            // 获取选中的分录行索引
            int[] selectRows = entryGrid.getSelectRows();

            // 判断是否有选中行
            if (ArrayUtils.isEmpty(selectRows)) {
                // 提示用户选择要执行的数据
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。",
                        "InpConvoMultiPlugin_0", "sihc-soebs-formplugin"));
                // The row count goes into the confirmation text; for example, 3 selected rows give
                // 删除选中的3条记录后将无法恢复. The operate key becomes the callback id, which confirmCallBack
                // matches before deleting anything.
                return;
            }
            // 弹出确认删除提示框
            this.getView().showConfirm(
                    ResManager.loadKDString(
                            "删除选中的" + selectRows.length
                                    + "条记录后将无法恢复，\r\n确定要删除该记录吗？",
                            "BakCadreDeletePlugin_0", "sihc-soebs-formplugin"),
                    MessageBoxOptions.OKCancel, ConfirmTypes.Delete, new ConfirmCallBackListener(operateKey, this));
        }
    }

    /**
     * 键事件弹出新增dialog页面
     * @param formShowParameter formShowParameter
     * @param formId formId
     */
    private void showNewKeyEventDlg(FormShowParameter formShowParameter, String formId) {

        // Row -1 tells the close callback to create a new entry row instead of overwriting an
        // existing one.
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);
        showParameter.setCustomParam("key_event_entry_row", -1);

        // The dialog opens with no row values, so a new record starts empty.
        this.getView().showForm(showParameter);
    }


    /**
     * Changes the passed parameter in place and returns that same object. The close callback's
     * action id is the dialog form id, which closedCallBack uses to choose the entry to fill. The
     * status is ADDNEW here; showEditDlg changes it to EDIT afterwards.
     */
    private FormShowParameter getKeyEventFormParameter(FormShowParameter formShowParameter, String formId) {
        // 设置表单标识
        formShowParameter.setFormId(formId);

        // 设置表单的打开样式为模态显示
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);

        // 设置发送到客户端
        formShowParameter.setSendToClient(true);

        // 设置操作状态为新增
        formShowParameter.setStatus(OperationStatus.ADDNEW);

        // 设置窗口关闭时的回调函数
        formShowParameter.setCloseCallBack(new CloseCallBack(this, formId));
        // The object returned is the one the caller passed in, already changed.
        return formShowParameter;
    }

    /**
     *  键事件弹出编辑dialog页面
     * @param formShowParameter formShowParameter
     * @param formId formId
     */
    private void showEditDlg(FormShowParameter formShowParameter, String formId) {
        // The shared setup leaves the status as ADDNEW, so the EDIT status must be set later,
        // after the row data is copied in.
        FormShowParameter showParameter = getKeyEventFormParameter(formShowParameter, formId);

        // Stays 0 if the form id matches neither dialog, so the row parameter still gets a value.
        int currentRowIndex=0;

        // 初始化当前行的数据；
        Map<String, Object> customParam = new HashMap<>(10);
        // 获取当前分录行
        if("soebs_recominfo_dg".equals(formId)) {
            // Row values are taken from the model's current row of recominfo, and the same index
            // is sent back as key_event_entry_row so the callback overwrites that row.
            currentRowIndex = this.getModel().getEntryCurrentRowIndex("recominfo");
            // 获取当前行的数据
            customParam = getRecomCurrentRowData(currentRowIndex);
        }else if("soebs_traininfo_dg".equals(formId)) {
            currentRowIndex = this.getModel().getEntryCurrentRowIndex("traininfo");
            // 获取当前行的数据
            customParam = getTrainCurrentRowData(currentRowIndex);
        }


        // 将当前行号添加到自定义参数中
        customParam.put("key_event_entry_row", currentRowIndex);
        // 将自定义参数添加到展示参数中
        showParameter.getCustomParams().putAll(customParam);
        // 设置操作状态为编辑状态
        showParameter.setStatus(OperationStatus.EDIT);
        // 显示表单
        this.getView().showForm(showParameter);
    }

    /**
     * 获取当前行的数据,推荐
     *
     * @param currentRowIndex 当前行号
     * @return customParam 自定义参数
     */
    private Map<String, Object> getRecomCurrentRowData(int currentRowIndex) {
        // 获取当前行的数据
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        // 获取当前行
        DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("recominfo").get(currentRowIndex);
        // Copies the row's fields into a map that becomes the dialog's custom parameters.
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(5);
        // 将当前行字段依次填入自定义参数中
        customParam.put("recomorgtype", curRowObj.get("recomorgtype"));
        // A multilingual value is reduced to its string for the current locale before it is passed
        // on.
        if(curRowObj.get("recomeva") instanceof OrmLocaleValue){
            customParam.put("recomeva", ((OrmLocaleValue)curRowObj.get("recomeva")).getLocaleValue());
        } else {
            customParam.put("recomeva", curRowObj.get("recomeva"));
        }
        customParam.put("recomdate", curRowObj.get("recomdate"));
        // A recomorgtype of "1" sends the text organisation and external recommender fields; any
        // other value sends the recomorg and recomer fields instead. Only one of the two pairs is
        // sent.
        if("1".equals(curRowObj.get("recomorgtype"))) {
            customParam.put("recomorgtext", curRowObj.get("recomorgtext"));
            customParam.put("recomerout", curRowObj.get("recomerout"));
        }else{
            customParam.put("recomorg", curRowObj.get("recomorg"));
            customParam.put("recomer", curRowObj.get("recomer"));
        }

        return customParam;

    }


    /**
     * 获取当前行的数据，培养
     *
     * @param currentRowIndex 当前行号
     * @return customParam 自定义参数
     */
    private Map<String, Object> getTrainCurrentRowData(int currentRowIndex) {
        // 获取当前行的数据
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        // 获取当前行
        DynamicObject curRowObj = dataEntity.getDynamicObjectCollection("traininfo").get(currentRowIndex);
        // Copies the training row into the dialog's custom parameters, four fields in all.
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(4);
        // 将当前行字段依次填入自定义参数中


        customParam.put("traintarget", curRowObj.get("traintarget.id"));
        // Target and measure are passed as ids read through the .id path, not as whole objects.
        customParam.put("trainmeasure", curRowObj.get("trainmeasure.id"));
        customParam.put("trainresult", curRowObj.get("trainresult"));
        // The description is reduced to its current-locale string when it is multilingual.
        if(curRowObj.get("traindesc") instanceof OrmLocaleValue) {
            customParam.put("traindesc", ((OrmLocaleValue)curRowObj.get("traindesc")).getLocaleValue());
        }else {
            customParam.put("traindesc", curRowObj.get("traindesc"));
        }



        return customParam;

    }

    /**
     * 弹窗回调事件
     *
     * @param closedCallBackEvent 关闭回调事件对象
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        // The base class handles the callback first; the action id set in getKeyEventFormParameter
        // then decides which entry the returned data fills.
        super.closedCallBack(closedCallBackEvent);
        // 获取操作ID
        String actionId = closedCallBackEvent.getActionId();

        // 推荐情况弹窗回调数据填充
        if("soebs_recominfo_dg".equals(actionId)) {
            // 获取返回数据
            Object returnData = closedCallBackEvent.getReturnData();

            // Null return data leaves the entry unchanged.
            if (!Objects.isNull(returnData)) {

                // The dialog is expected to return a map holding key_event_entry_row and the row
                // data read by the setter.
                Map<String, Object> returnDataMap = (Map<String, Object>) returnData;
                // 将返回数据填充到对应的卡片分录中
                setKeyEventDataToCardEntry(returnDataMap);


            }

        }

        // 培养情况弹窗回调数据填充
        if("soebs_traininfo_dg".equals(actionId)) {
            // 获取返回数据
            Object returnData = closedCallBackEvent.getReturnData();

            if (!Objects.isNull(returnData)) {

                // Training return data goes through the same null check before it is cast and
                // written.
                Map<String, Object> returnDataMap = (Map<String, Object>) returnData;
                // 将返回数据填充到对应的卡片分录中
                setTrainKeyEventDataToCardEntry(returnDataMap);


            }

        }

    }
    /**
     * 设置推荐情况键事件卡片的数据
     *
     * @param returnDataMap 用于填充键事件分录数据的对象。
     */
    private void setKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        // 获取键事件的分录行号
        int entryRow = (Integer) returnDataMap.get("key_event_entry_row");
        // 获取返回的推荐数据
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("recomData");
        // 待赋值的分录行号
        int appendRowIndex;

        // 如果分录行号为-1，则新增分录行
        if (entryRow == -1) {
            // 在分录 recominfo 的第0行位置新增一行
            appendRowIndex = this.getView().getModel().createNewEntryRow("recominfo", 0, null);
        }
        // 如果分录行号不为-1，则直接获取分录行号赋值
        else {

            // An existing row index is overwritten in place, keeping the row's position in the
            // entry.
            appendRowIndex = entryRow;
        }

        // All recommendation fields except the date are read from the map's top level; only
        // recomdate comes from the recomData object, so the dialog must return both.
        this.getModel().setValue("recomeva", returnDataMap.get("recomeva"), appendRowIndex);
        this.getModel().setValue("recomorgtype", returnDataMap.get("recomorgtype"), appendRowIndex);
        this.getModel().setValue("recomerout", returnDataMap.get("recomerout"), appendRowIndex);
        this.getModel().setValue("recomer", returnDataMap.get("recomer"), appendRowIndex);
        this.getModel().setValue("recomorg", returnDataMap.get("recomorg"), appendRowIndex);
        this.getModel().setValue("recomorgtext", returnDataMap.get("recomorgtext"), appendRowIndex);
        // The date is read as a Date from the returned object before it is written to the row.
        this.getModel().setValue("recomdate", keyEventDataEntity.getDate("recomdate"), appendRowIndex);

        // 根据推荐分录是否为空设置 'recommend' 的可见性
        this.eventDataFlexVisible("recommend");


    }
    /**
     * 设置培养情况键事件卡片的数据
     *
     * @param returnDataMap 用于填充键事件分录数据的对象。
     */
    private void setTrainKeyEventDataToCardEntry(Map<String, Object> returnDataMap) {
        // 获取键事件的分录行号
        int entryRow = (Integer) returnDataMap.get("key_event_entry_row");
        // 获取返回的培养数据
        DynamicObject keyEventDataEntity = (DynamicObject) returnDataMap.get("trainData");
        // 待赋值的分录行号
        int appendRowIndex;

        // 如果分录行号为-1，则新增分录行
        if (entryRow == -1) {
            // 在分录 traininfo 的第0行位置新增一行
            appendRowIndex = this.getView().getModel().createNewEntryRow("traininfo",0, null);
        }
        // 如果分录行号不为-1，则直接获取分录行号赋值
        else {

            // Edited training rows are overwritten at the index the dialog returned.
            appendRowIndex = entryRow;
        }

        // All four training values come from the trainData object, while the edit path sent target
        // and measure to the dialog as ids.
        this.getView().getModel().setValue("traintarget", keyEventDataEntity.get("traintarget"), appendRowIndex);
        this.getView().getModel().setValue("trainmeasure", keyEventDataEntity.get("trainmeasure"), appendRowIndex);
        this.getView().getModel().setValue("trainresult", keyEventDataEntity.get("trainresult"), appendRowIndex);
        this.getView().getModel().setValue("traindesc", keyEventDataEntity.get("traindesc"), appendRowIndex);

    }

    /**
     * 根据推荐分录是否为空设置面板是否显示
     * @param dataFlex dataFlex
     */
    public void eventDataFlexVisible(String dataFlex){
        // An empty recominfo entry hides the named panel and a non-empty one shows it.
        boolean dataEmpty = this.eventDataEmpty();
        // 设置表格是否可见
        this.getView().setVisible(!dataEmpty, new String[] { dataFlex });
    }

    /**
     * Returns true when the recominfo entry has no rows.
     */
    public boolean eventDataEmpty() {
        // 获取推荐分录实体
        DynamicObjectCollection keyEventEntry = this.getKeyEventEntry();
        // A size of zero is the only case counted as empty.
        return keyEventEntry.size() == 0;

    }
    /**
     * 获取业务数据的分录实体
     *
     * @return 推荐分录数据
     */
    private DynamicObjectCollection getKeyEventEntry() {
        // Reads the recominfo entry from the model whatever panel name was passed to
        // eventDataFlexVisible.
        return this.getModel().getEntryEntity("recominfo");
    }


    /**
     * 确认回调方法
     *
     * @param messageBoxClosedEvent 消息框关闭事件对象
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Rows are deleted only after the user answers "Yes". The selection is read again at that
        // moment.
        super.confirmCallBack(messageBoxClosedEvent);

        // 处理删除操作
        if ( "recom_delete".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResultValue())) {

            // 获取选中行
            EntryGrid recomInfo = this.getView().getControl("recominfo");
            // All indices the grid reports are deleted in a single deleteEntryRows call; any
            // answer other than Yes leaves the entry unchanged.
            int[] selectRows = recomInfo.getSelectRows();
            // 删除业务数据的分录
            this.getModel().deleteEntryRows("recominfo", selectRows);
        }else if ( "train_delete".equals(messageBoxClosedEvent.getCallBackId()) && "Yes".equals(messageBoxClosedEvent.getResultValue())) {

            // 获取选中行
            EntryGrid trainInfo = this.getView().getControl("traininfo");
            // Training rows are deleted the same way, using the traininfo grid's current
            // selection.
            int[] selectRows = trainInfo.getSelectRows();
            // 删除业务数据的分录
            this.getModel().deleteEntryRows("traininfo", selectRows);
        }

    }




}
