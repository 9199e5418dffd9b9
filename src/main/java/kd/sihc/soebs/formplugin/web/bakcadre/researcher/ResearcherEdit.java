/*
 * Edit form of a researcher where the checkboxes baksurvey, bakapply, baktraininfo, bakrecominfo
 * and bakexamine each show or hide a panel named after the key plus "flex". Clearing a checkbox
 * first empties the fields, attachments or entry rows that belong to it, then hides its panel. A
 * party committee meeting setting from BakParamConfigService decides whether the examine section
 * is shown at all when the form is bound.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.AttachmentPanel;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.domain.config.BakParamConfigService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public class ResearcherEdit extends HRDataBaseEdit {

    private static final BakParamConfigService bakParamConfigService = ServiceFactory.getService(BakParamConfigService.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Panel visibility is set before binding so each panel matches the loaded checkbox value.
        setVisable("baksurvey");
        setVisable("bakapply");
        setVisable("baktraininfo");
        setVisable("bakrecominfo");
        Boolean processStatus = bakParamConfigService.getPartyCommitteeMeetingProcessStatus();
        // With the setting off, both the examine checkbox and its panel are hidden; with it on,
        // the panel is hidden only when the checkbox is explicitly false, and a null value leaves
        // it as it is.
        if (!processStatus) {
            this.getView().setVisible(processStatus, "bakexamineflex");
            this.getView().setVisible(false, "bakexamine");
        } else {
            Boolean value = (Boolean) this.getModel().getValue("bakexamine");
            if (value != null && !value) {
                this.getView().setVisible(false, "bakexamineflex");
            }
        }
        // Clears the changed flag so the freshly loaded record starts as unmodified.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Only these five properties are handled; changes to any other property do nothing here.
        if ("baksurvey".equals(name)) {
            setHiddenAndCleanBakSurvey();
        } else if ("bakapply".equals(name)) {
            setHiddenAndCleanBakApply();
        } else if ("baktraininfo".equals(name)) {
            setHiddenAndCleanBakTrainInfo();
        } else if ("bakrecominfo".equals(name)) {
            setHiddenAndCleanBakRecomInfo();
        } else if ("bakexamine".equals(name)) {
            setBakExamine();
        }
    }


    private void setHiddenAndCleanBakSurvey() {
        Boolean bakSurvey = (Boolean) getModelVal("baksurvey");
        // Clearing baksurvey resets its three sub-options to false before the panel is hidden.
        if (!bakSurvey) {
            this.getModel().setValue("researchmeet", Boolean.FALSE);
            this.getModel().setValue("researchtalk", Boolean.FALSE);
            this.getModel().setValue("personfilereview", Boolean.FALSE);
        }
        setVisable("baksurvey");
    }

    private void setHiddenAndCleanBakApply() {
        Boolean bakApply = (Boolean) getModelVal("bakapply");
        if (!bakApply) {
            this.getModel().setValue("appdate", null);
            AttachmentPanel appAttachment = this.getControl("appattachment");
            List<Map<String, Object>> attachmentData = appAttachment.getAttachmentData();
            // Each attachment currently listed in the application panel is removed, so unchecking
            // bakapply leaves no date and no files.
            for (Map<String, Object> attachmentDatum : attachmentData) {
                appAttachment.remove(attachmentDatum);
            }
        }
        setVisable("bakapply");
    }

    private void setHiddenAndCleanBakTrainInfo() {
        Boolean bakTrainInfo = (Boolean) getModelVal("baktraininfo");
        if (!bakTrainInfo) {
            // deleteEntryData removes every row of the traininfo entry.
            this.getModel().deleteEntryData("traininfo");
        }
        setVisable("baktraininfo");
    }

    private void setHiddenAndCleanBakRecomInfo() {
        Boolean bakRecomInfo = (Boolean) getModelVal("bakrecominfo");
        if (!bakRecomInfo) {
            this.getModel().deleteEntryData("recominfo");

        }
        setVisable("bakrecominfo");
    }

    private void setBakExamine() {
        Boolean bakExamine = (Boolean) getModelVal("bakexamine");
        // Clearing bakexamine empties all five meeting fields and removes every party attachment
        // before the panel is hidden.
        if (!bakExamine) {
            this.getModel().setValue("meetsubject", null);
            this.getModel().setValue("meettime", null);
            this.getModel().setValue("meetlocation", null);
            this.getModel().setValue("meetconclusion", null);
            this.getModel().setValue("partyillustrate", null);
            AttachmentPanel partyattachment = this.getControl("partyattachment");
            List<Map<String, Object>> attachmentData = partyattachment.getAttachmentData();
            for (Map<String, Object> attachmentDatum : attachmentData) {
                partyattachment.remove(attachmentDatum);
            }
        }
        setVisable("bakexamine");
    }

    // 按复选框的值显示或隐藏对应的面板
    private void setVisable(String key) {
        Boolean checked = (Boolean) getModelVal(key);
        // The checkbox value is used as the visibility flag directly, e.g. key "bakapply" shows or
        // hides "bakapplyflex".
        this.getView().setVisible(checked, key + "flex");
    }

}
