/*
 * Drives the display of a single report-personnel record and the navigation after its save and
 * update operations. Before binding, it sets the title from the full name, shows a save-success
 * notice when the page was opened with saveOp set to "success", and otherwise hides the baritemap
 * item. When the header controls exist, it fills each label, hides the container of any empty
 * value, and loads the portrait by going from employee to person to headsculpture. After a
 * successful save it opens the view form with the saveOp flag and closes itself, and after update
 * it opens the edit form and closes.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class ResearcherView extends HRDataBaseEdit {

    /**
     * Helpers that query the person and employee entities by id for the header portrait lookup.
     */
    private static final HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");

    private static final HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
    @Override
    public void beforeBindData(EventObject e) {
        DynamicObject dataEntity = getModel().getDataEntity();
        getView().setFormTitle(new LocaleString(String.format(ResManager.loadKDString("呈报人员-%s", "ResearcherView_1", "sihc-soebs-formplugin"), dataEntity.getString("fullname"))));
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The null check comes before the cast and compare, so pages opened without the flag take
        // the else branch and hide baritemap.
        if(null!=formShowParameter.getCustomParam("saveOp") && HRStringUtils.equals("success",(String)formShowParameter.getCustomParam("saveOp"))){
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功！","TobeIntoPoolListPlugin_6","sihc-soebs-formplugin",new Object[0]));
        }else {
            getView().setVisible(false, "baritemap");
        }
        // The whole header block runs only when the headname control exists, so forms without a
        // header skip it.
        if (getControl("headname") != null) {
            Label headName = this.getControl("headname");
            setLabelValue(headName, dataEntity.getString("fullname"), "headname");
            Label headNumber = this.getControl("headnumber");
            setLabelValue(headNumber, dataEntity.getString("fullnumber"), "headnumber");
            Label seniority = this.getControl("headseniority");
            // Seniority "5" becomes the seniority label followed by "5" and the year label. A null
            // or empty value gives null, and setLabelValue then hides its container.
            String text = !Objects.isNull(dataEntity.getString("seniority")) && !HRStringUtils.isEmpty(dataEntity.getString("seniority")) ?
                    ResManager.loadKDString("司龄",  "TobeIntoPoolListPlugin_4",  "sihc-soebs-formplugin", new Object[0]) + dataEntity.getString("seniority") + ResManager.loadKDString("年",  "TobeIntoPoolListPlugin_5",  "sihc-soebs-formplugin", new Object[0])
                    : null;
            setLabelValue(seniority, text, "headseniority");
            Label headEmpStatus = this.getControl("headempstatus");
            setLabelValue(headEmpStatus, dataEntity.getString("empstatus.name"), "headempstatus");
            Label headGender = this.getControl("headgender");
            // From here on the hidden target is a surrounding flex container, not the label
            // itself, so the caption disappears along with the value.
            setLabelValue(headGender, dataEntity.getString("gender.name"), "flexheadgender");
            Label headCompany = this.getControl("headcompany");
            setLabelValue(headCompany, dataEntity.getString("company.name"), "flexheadcompany");
            Label headDepartment = this.getControl("headdepartment");
            setLabelValue(headDepartment, dataEntity.getString("adminorg.name"), "flexheaddepartment");
            Label headPosition = this.getControl("headposition");
            setLabelValue(headPosition, dataEntity.getString("position.name"), "flexheadposition");
            Label headStdPosition = this.getControl("headstposition");
            setLabelValue(headStdPosition, dataEntity.getString("stposition.name"), "flexheadstposition");
            Label headJob = this.getControl("headjob");
            setLabelValue(headJob, dataEntity.getString("job.name"), "flexheadjob");
            Label headLocation = this.getControl("headlocation");
            setLabelValue(headLocation, dataEntity.getString("worklocation"), "flexheadlocation");
            Label headOrg = this.getControl("headorg");
            // The org label is set directly with no hiding, so an empty org name leaves the label
            // blank but visible.
            headOrg.setText(dataEntity.getString("org.name"));
            DynamicObject employeeInfo = (DynamicObject)this.getModel().getValue("employee");
            // Two queries are needed: the employee row supplies the person reference, and only the
            // person row carries headsculpture.
            QFilter qFilter = new QFilter("id", "=", employeeInfo.getLong("id"));
            DynamicObject empInfo = employeeHelper.queryOne("id,person",qFilter.toArray());
            DynamicObject personInfo = (DynamicObject) empInfo.get("person");
            Long id = personInfo.getLong("id");
            DynamicObject personInfoHeadsculpture = personHelper.queryOne("id,headsculpture",new QFilter("id","=",id).toArray());
            // The image URL is set only when a portrait path exists, so the control keeps whatever
            // it showed by default.
            if(HRStringUtils.isNotEmpty(personInfoHeadsculpture.getString("headsculpture"))) {
                Image image = this.getControl("imageap");
                image.setUrl(HRImageUrlUtil.getImageFullUrl(personInfoHeadsculpture.getString("headsculpture")));
            }
            getView().setVisible(false, "advcontoolbarap","advcontoolbarap1");
        }
    }

    /**
     * Either shows the value in the label or hides the named container, so no header field ever
     * shows an empty caption.
     */
    private void setLabelValue(Label label, String value, String container) {
        if (!Objects.isNull(value) && !HRStringUtils.isEmpty(value)) {
            label.setText(value);
        } else {
            this.getView().setVisible(false, container);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        //打开新的页面
        AbstractOperate operate = (AbstractOperate)afterDoOperationEventArgs.getSource();
        // The operation key decides which form to open next. Other operations fall through without
        // navigation.
        String operateKey = operate.getOperateKey();
        //保存成功后页面跳转
        if("save".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()){
            // A successful save reopens the same record read-only in a new main tab, carrying the
            // saveOp flag that beforeBindData checks for the success notice.
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setStatus(OperationStatus.VIEW);
            formShowParameter.setFormId("soebs_researcherview");
            formShowParameter.setCaption(String.format(ResManager.loadKDString("呈报人员-%s", "ResearcherView_1", "sihc-soebs-formplugin"), getModel().getDataEntity().getString("name")));
            formShowParameter.setPkId(getModel().getDataEntity().getPkValue());
            formShowParameter.setCustomParam("saveOp","success");
            this.getView().showForm(formShowParameter);
            // The current page is closed after the new one is shown, so the user is left on the
            // reopened record only.
            this.getView().close();
        }else if(HRStringUtils.equals("update",operateKey)){
            // The update operation opens the record in edit status on the separate
            // soebs_researchernew form, with no saveOp flag.
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setFormId("soebs_researchernew");
            formShowParameter.setCaption(String.format(ResManager.loadKDString("呈报人员-%s", "ResearcherView_1", "sihc-soebs-formplugin"), getModel().getDataEntity().getString("name")));
            formShowParameter.setPkId(getModel().getDataEntity().getPkValue());
            this.getView().showForm(formShowParameter);
            this.getView().close();
        }
    }

}
