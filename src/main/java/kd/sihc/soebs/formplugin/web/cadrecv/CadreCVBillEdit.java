/*
 * Form plugin for the cadre personnel file bill page. It adjusts the page from the file's linked
 * view configuration and its "resumeviewconf" version ("0" or "1"), checks data before save, and
 * routes the follow-up pages after operations. In view status, afterBindData builds the anchor
 * bar, applies the configured field visibility, captions and mandatory flags, and sets date masks
 * and formats. beforeDoOperation reapplies the view configuration before every operation. On save
 * it checks entry date ranges and then the ID number, and only if both pass does it hand the data
 * entity to CadreCVDataChangeService. afterDoOperation switches the page status, trims archive
 * ("onfile") errors, or opens the preview, archived-version list or archive dialog.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AnchorItems;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.ext.form.control.AnchorControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.sdk.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDataChangeService;
import kd.sihc.soebs.business.domain.cadrecv.IViewConfService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreFieldExternalService;
import kd.sihc.soebs.business.domain.cadrecv.impl.ViewConfServiceImpl;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfFieldVal;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfResDTO;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfSourceVal;
import kd.sihc.soebs.common.constants.resume.CadreCVConstants;
import kd.sihc.soebs.common.enums.resume.FlexViewFormEnum;
import kd.sihc.soebs.common.util.PageUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * <p>
 * 干部人事档案-编辑界面插件
 * </p>
 **/
public class CadreCVBillEdit extends HRCoreBaseBillEdit implements CadreCVConstants {

    /**
     * Date masks come in pairs: the "1999" constants are used when resumeviewconf is "0", and the
     * "2015" constants when it is "1".
     */
    private static final String DATE_MASK_YMD_1999 = "YYYY年MM月DD日";
    private static final String DATE_MASK_YMD_2015 = "YYYY.MM.DD";
    private static final String DATE_MASK_YM_1999 = "YYYY年MM月";
    private static final String DATE_MASK_YM_2015 = "YYYY.MM";
    /**
     * Display formats ("df") are applied only for version "0", through setDateFormat(); version
     * "1" pages get masks but keep their default display format.
     */
    private static final String DATE_FORMAT_YMD_1999 = "YYYY年M月D日";
    private static final String DATE_FORMAT_YM_1999 = "YYYY年M月";

    /** 视图配置服务 */
    private static final IViewConfService viewConfService = ServiceFactory.getService(ViewConfServiceImpl.class);

    /** 干部人事档案ServiceHelper */
    private static final HRBaseServiceHelper SOEBS_CADRECV_SERVICE_HELPER = new HRBaseServiceHelper("soebs_cadrecv");

    /** 新增条目按钮标识与分录标识关系 */
    private static final Map<String, String> entryOpAndKeyMap = new HashMap<>(16);

    static {
        // Keys are operation keys starting with "newentry_", and values are entry keys.
        // beforeDoOperation uses this map to find which entry's row count to check before a row is
        // added.
        entryOpAndKeyMap.put("newentry_eduexp", "eduexpentry");
        entryOpAndKeyMap.put("newentry_workexp", "workexpentry");
        entryOpAndKeyMap.put("newentry_elect", "electcondentry");
        entryOpAndKeyMap.put("newentry_othmem", "othmementry");
        entryOpAndKeyMap.put("newentry_socialrel", "socialrelentry");
    }

    /**
     * Receives the bill's data entity on save, and only after both the date-range check and the
     * ID-number check have passed.
     */
    private static final CadreCVDataChangeService cadreCVDataChangeService =
            ServiceFactory.getService(CadreCVDataChangeService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    /**
     * 打开单据
     *
     * @param evt 预开启单据事件参数，用以获取单据打开的配置参数
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        // When the caller passes buttonVisible as Boolean.FALSE, the caption becomes the "concat"
        // custom parameter. The check uses equals(Boolean.FALSE), so a string "false" does not
        // match and the caption is left unchanged.
        super.preOpenForm(evt);
        BaseShowParameter baseShowParameter = (BaseShowParameter) evt.getFormShowParameter();
        Object buttonVisible = baseShowParameter.getCustomParam("buttonVisible");
        if (Objects.nonNull(buttonVisible) && buttonVisible.equals(Boolean.FALSE)) {
            String concat = baseShowParameter.getCustomParam("concat");
            baseShowParameter.setCaption(concat);
        }
    }

    /**
     * ‘查看’或者'编辑'页面加载逻辑
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        // Anchors, view-configuration layout and date masks are applied here only in VIEW status.
        // Edit status gets the view configuration later, from beforeDoOperation.
        OperationStatus status = getView().getFormShowParameter().getStatus();
        if (OperationStatus.VIEW.equals(status)) {
            // 锚点处理逻辑
            anchorControlHandle();
            // 根据视图配置调整兼容控件
            initPageByCadreCVVerConfg();
            // 设置查询的遮罩样式以及展示格式
            setDateMaskAndFormat();
        }
        // Uses the same buttonVisible rule as preOpenForm. The modify, archive, preview and save
        // toolbar buttons are hidden in every status, not only in view status.
        Object buttonVisible = getView().getFormShowParameter().getCustomParam("buttonVisible");
        if (Objects.nonNull(buttonVisible) && buttonVisible.equals(Boolean.FALSE)) {
            this.getView().setVisible(false, "bar_modify");
            this.getView().setVisible(false, "bar_onfile");
            this.getView().setVisible(false, "bar_preview");
            this.getView().setVisible(false, "bar_save");
        }
        // Runs on every bind, whatever the status. It gives the "headportrait" control a default
        // image path under the "dik" item property.
        final Map<String,Object> params = new HashMap<>();
        final Map<String,Object> items = new HashMap<>();
        items.put("dik", "kingdee/hr/images/pc/other/hr_defsquare.png");
        params.put("item",items);
        this.getView().updateControlMetadata("headportrait",params);
    }

    /**
     * 设置查询的遮罩样式以及展示格式
     */
    private void setDateMaskAndFormat() {
        // "0" gets the 1999 masks and the display formats, and "1" gets only the 2015 masks. Any
        // other value, null included, leaves the date controls unchanged.
        String viewConfVer = getModel().getDataEntity().getString("resumeviewconf");
        if ("0".equals(viewConfVer)) {
            setDateMaskByViewConfVer(DATE_MASK_YMD_1999, DATE_MASK_YM_1999);
            setDateFormat();
        } else if ("1".equals(viewConfVer)) {
            setDateMaskByViewConfVer(DATE_MASK_YMD_2015, DATE_MASK_YM_2015);
        }
    }

    private void setDateFormat() {
        // Header fields are updated through control metadata under "item". Entry columns are
        // updated through the grid's "setColEditorProp" with property "df". Admission, graduation,
        // work start/end and election dates use year-month; the birthdays and work start time use
        // year-month-day.
        IClientViewProxy view = getView().getService(IClientViewProxy.class);

        setDateFormat("item", "birthday", DATE_FORMAT_YMD_1999);

        view.invokeControlMethod("eduexpentry", "setColEditorProp",
                new Object[]{"admissiondate", "df", DATE_FORMAT_YM_1999});
        view.invokeControlMethod("eduexpentry", "setColEditorProp",
                new Object[]{"gradutiondate", "df", DATE_FORMAT_YM_1999});

        view.invokeControlMethod("workexpentry", "setColEditorProp", new Object[]{"startdate", "df", DATE_FORMAT_YM_1999});
        view.invokeControlMethod("workexpentry", "setColEditorProp", new Object[]{"enddate", "df", DATE_FORMAT_YM_1999});

        setDateFormat("item", "sbirthday", DATE_FORMAT_YMD_1999);
        setDateFormat("item", "inworktime", DATE_FORMAT_YMD_1999);

        view.invokeControlMethod("othmementry", "setColEditorProp", new Object[]{"ombirthday", "df", DATE_FORMAT_YMD_1999});
        view.invokeControlMethod("socialrelentry", "setColEditorProp", new Object[]{"srbirthday", "df", DATE_FORMAT_YMD_1999});

        view.invokeControlMethod("electcondentry", "setColEditorProp", new Object[]{"electdate", "df", DATE_FORMAT_YM_1999});
    }

    /**
     * Builds the nested map {mapKey: {"df": format}}. For example, ("item", "birthday",
     * DATE_FORMAT_YMD_1999) sends {"item": {"df": "YYYY年M月D日"}} to the birthday control.
     */
    private void setDateFormat(String mapKey, String fieldKey, String format) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("df", format);
        Map<String, Object> filedMap = new HashMap<>();
        filedMap.put(mapKey, itemMap);
        getView().updateControlMetadata(fieldKey, filedMap);
    }

    /**
     * 根据视图配置信息调整日期遮罩
     * @param ymdFormat
     * @param ymFormat
     */
    private void setDateMaskByViewConfVer(String ymdFormat, String ymFormat) {
        // Touches the same header fields and entry columns as setDateFormat(), but sets the "mask"
        // property. ymdFormat goes to full dates and ymFormat to year-month columns.
        IClientViewProxy view = getView().getService(IClientViewProxy.class);

        setDateMask("birthday", ymdFormat);

        view.invokeControlMethod("eduexpentry", "setColEditorProp",
                new Object[]{"admissiondate", "mask", ymFormat});
        view.invokeControlMethod("eduexpentry", "setColEditorProp",
                new Object[]{"gradutiondate", "mask", ymFormat});

        view.invokeControlMethod("workexpentry", "setColEditorProp",
                new Object[]{"startdate", "mask", ymFormat});
        view.invokeControlMethod("workexpentry", "setColEditorProp", new Object[]{"enddate", "mask", ymFormat});

        setDateMask("sbirthday", ymdFormat);

        setDateMask("inworktime", ymdFormat);

        view.invokeControlMethod("othmementry", "setColEditorProp", new Object[]{"ombirthday", "mask", ymdFormat});
        view.invokeControlMethod("socialrelentry", "setColEditorProp", new Object[]{"srbirthday", "mask", ymdFormat});

        view.invokeControlMethod("electcondentry", "setColEditorProp", new Object[]{"electdate", "mask", ymFormat});
    }

    /**
     * Same shape as the setDateFormat overload, but the outer key is always "item": {"item":
     * {"mask": format}} is sent to the control named by key.
     */
    private void setDateMask(String key, String format) {
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("mask", format);
        Map<String, Object> filedMap = new HashMap<>();
        filedMap.put("item", itemMap);
        getView().updateControlMetadata(key, filedMap);
    }

    /**
     * Warns about view fields whose source values are only partly filled. Only fields marked
     * validate are checked, and a field is skipped when its field number appears anywhere in the
     * diffjson text, since this is a plain substring test. The names of flagged fields are joined
     * into one tip that stays for 3600000 ms (one hour).
     */
    private void verifySpliceField() {
        String diffJson = getModel().getDataEntity().getString("diffjson");
        // Source data is keyed by source entity name. A Map value is one record; a List value
        // holds one map per row. Values of any other type are not counted.
        Map<String, Object> cadreResumeSource = CadreFieldExternalService.getCadreResumeSource(getModel().getDataEntity().getLong("cadrefileid"));

        // 匹配视图配置字段以及源字段, 源字段部分取值为空时提示手工维护
        Long viewConfId = getModel().getDataEntity().getLong("viewconfid");
        ViewConfResDTO viewConf = viewConfService.getViewConfById(viewConfId);

        List<ViewConfFieldVal> viewFieldList = viewConf.getViewConfFieldValList();
        StringBuilder sb = new StringBuilder();
        for (ViewConfFieldVal viewField : viewFieldList) {
            if (viewField.getValidate() && !diffJson.contains(viewField.getFieldNumber())) {
                List<ViewConfSourceVal> viewConfSourceValList = viewField.getViewConfSourceValList();
                // emptyMount counts empty single-record sources. emptyMountBatch and mapSize count
                // empty rows and all rows across the list sources.
                int emptyMount = 0;
                int emptyMountBatch = 0;
                int mapSize = 0;
                for (ViewConfSourceVal viewConfSourceVal : viewConfSourceValList) {
                    String sourceEntity = viewConfSourceVal.getSourceEntity();
                    String sourceField = viewConfSourceVal.getSourceField();
                    Object sourceObject = cadreResumeSource.get(sourceEntity);
                    // 取出当前字段的源字段值
                    if (sourceObject instanceof Map) {
                        Object fieldObject = ((Map<String, Object>) sourceObject).get(sourceField);
                        if (ObjectUtils.isEmpty(fieldObject)) {
                            emptyMount++;
                        }
                    } else if (sourceObject instanceof List) {
                        for (Map<String, Object> map : (List<Map<String, Object>>) sourceObject) {
                            Object fieldObject = map.get(sourceField);
                            if (ObjectUtils.isEmpty(fieldObject)) emptyMountBatch++;
                            mapSize++;
                        }
                    }
                }
                // A field is flagged only when some, but not all, of its single-record sources are
                // empty. With 3 map sources and 1 empty, 1 < 3 flags it; with all 3 empty it is
                // not flagged.
                if (emptyMount > 0 && emptyMount < viewConfSourceValList.size()) {
                    if (sb.length() == 0) {
                        sb.append("“").append(viewField.getViewName()).append("“");
                    } else {
                        sb.append("、").append("“").append(viewField.getViewName()).append("“");
                    }
                }
                // The list rule works the same way over rows: two list sources of 2 rows each give
                // mapSize 4. Three empty rows flag the field, while four empty rows or none do
                // not.
                if (emptyMountBatch > 0 && emptyMountBatch < mapSize) {
                    // The first name is written without a separator, and later names are prefixed
                    // with "、".
                    if (sb.length() == 0) {
                        sb.append("“").append(viewField.getViewName()).append("“");
                        continue;
                    }
                    sb.append("、").append("“").append(viewField.getViewName()).append("“");
                }
            }
        }
        // The joined field names fill the %s of the localized template.
        if (sb.length() > 0) {
            String tipInfo = String.format(ResManager.loadKDString("个人基本信息%s中部分信息当前取值为空，请手工维护。",
                    "CadreCVBillEdit_2", "sihc-soebs-formplugin", new Object[0]), sb.toString());
            getView().showTipNotification(tipInfo, 3600000);
        }
    }

    /**
     * 根据视图配置调整页面
     */
    private void initPageByCadreCVVerConfg() {
        // For each configured field, the control with the same key gets the configured visibility,
        // caption and mandatory flag. The entity property's display name is updated as well, so
        // the metadata carries the configured name too.
        Long viewConfId = getModel().getDataEntity().getLong("viewconfid");
        // 获取当前人事档案关联的视图配置实体对象
        ViewConfResDTO viewConf = viewConfService.getViewConfById(viewConfId);
        // 获取视图配置字段实体集合
        List<ViewConfFieldVal> viewConfFieldValList = viewConf.getViewConfFieldValList();
        for (ViewConfFieldVal viewConfFieldVal : viewConfFieldValList) {
            FieldEdit control = getControl(viewConfFieldVal.getFieldNumber());
            control.setVisible("", viewConfFieldVal.getVisable());
            // 更新字段名称以及控件名
            control.setCaption(new LocaleString(viewConfFieldVal.getViewName()));

            Map<String, IDataEntityProperty> allFields = this.getModel().getDataEntityType().getAllFields();
            IDataEntityProperty controlProp = allFields.get(viewConfFieldVal.getFieldNumber());
            controlProp.getDisplayName().setLocaleValue(viewConfFieldVal.getViewName());
            // 更新字段必录性
            control.setMustInput(viewConfFieldVal.getMustInput());
            // Basedata properties take the mandatory flag through BasedataProp. Every other
            // property is cast to FieldProp.
            IDataEntityProperty property = control.getProperty();
            if (property instanceof BasedataProp) {
                ((BasedataProp) property).setMustInput(viewConfFieldVal.getMustInput());
            } else {
                ((FieldProp) property).setMustInput(viewConfFieldVal.getMustInput());
            }
        }
        // 更新主要社会关系的名称
        String viewConfVer = getModel().getDataEntity().getString("resumeviewconf");
        // title stays "" when the version is neither "0" nor "1". The "mainsr_flex" panel then
        // gets an empty caption.
        String title = "";
        if ("0".equals(viewConfVer)) {
            title = ResManager.loadKDString("国内外主要社会关系情况",
                    "CadreCVBillEdit_0", "sihc-soebs-formplugin", new Object[0]);
        } else if ("1".equals(viewConfVer)) {
            title = ResManager.loadKDString("重要社会关系情况",
                    "CadreCVBillEdit_1", "sihc-soebs-formplugin", new Object[0]);
        }
        Map<String, Object> props = new HashMap<>(1);
        props.put("text", new LocaleString(title));
        getView().updateControlMetadata("mainsr_flex", props);
    }

    /**
     * 操作前校验
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Runs before every operation, whatever its key, and before the base handler. This puts
        // the configured captions and mandatory flags in place even in edit status, where
        // afterBindData did not apply them.
        initPageByCadreCVVerConfg();
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // The date ranges are checked first. If they fail, the save is cancelled, the ID-number
        // check is not run, and the data-change service is not called.
        if (HRStringUtils.equals(operateKey, "save")) {
            // 校验开始日期和结束日期
            boolean result = verifyStartEndDate();
            if (result) {
                if (!verifyIDNumber()) {
                    args.setCancel(true);
                } else {
                    // Reached only when both checks pass. The service is given getDataEntity(true)
                    // from the model.
                    cadreCVDataChangeService.handleDataChange(getModel().getDataEntity(true));
                }
            } else {
                args.setCancel(true);
            }
        } else if (operateKey.startsWith("newentry_")) {
            DynamicObjectCollection entryEntity = getModel().getEntryEntity(entryOpAndKeyMap.get(operateKey));
            if (entryEntity.size() >= 100) {
                getView().showTipNotification(
                        ResManager.loadKDString("最多可添加100行数据。", "CadreCVBillEdit_11", "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    /**
     * 校验身份证号码
     */
    private boolean verifyIDNumber() {
        String idNumber = getModel().getDataEntity().getString("idnumber");
        // Calls the BOS "IIdentityService" method "validIdentityCardNo" with a null first
        // argument, "CN01", and the idnumber value. A map containing "isSuccess" is expected back.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBOSService("bos", "IIdentityService",
                "validIdentityCardNo", new Object[]{null, "CN01", idNumber});
        // The value goes through toString() and then parseBoolean, so any text other than "true"
        // (in any case) counts as a failure.
        boolean isSuccess = Boolean.parseBoolean(result.get("isSuccess").toString());
        if (!isSuccess) {
            String viewConfVer = getModel().getDataEntity().getString("resumeviewconf");
            // Only the error wording depends on the version. For a version other than "0" or "1",
            // no message is shown but false is still returned.
            if ("0".equals(viewConfVer)) {
                getView().showErrorNotification(
                        ResManager.loadKDString("身份证号码格式有误，请重新填写。", "CadreCVBillEdit_9", "sihc-soebs-formplugin", new Object[0]));
            } else if ("1".equals(viewConfVer)) {
                getView().showErrorNotification(
                        ResManager.loadKDString("公民身份号码格式有误，请重新填写。", "CadreCVBillEdit_10", "sihc-soebs-formplugin", new Object[0]));
            }
        }
        return isSuccess;
    }

    /**
     * 保存前校验开始日期和结束日期
     */
    private boolean verifyStartEndDate() {
        // Errors from both entries are collected into one list. A single error is shown as a tip.
        // Two or more are shown in the modal "bos_operationresult" form with a custom title. Any
        // error at all makes the method return false.
        List<String> errorMsgList = new ArrayList<>(16);
        getEduExpVerifyInfo(errorMsgList);
        getWorkExpVerifyInfo(errorMsgList);
        if (ObjectUtils.isNotEmpty(errorMsgList)) {
            if (errorMsgList.size() == 1) {
                getView().showTipNotification(errorMsgList.get(0));
            } else {
                // 调用公用的操作结果显示表单，显示失败信息
                final FormShowParameter formShowParameter = new FormShowParameter();
                formShowParameter.setFormId("bos_operationresult");
                formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                // 标题更改为：本单保存失败
                formShowParameter.setCustomParam("title", ResManager.loadKDString("本单保存失败", "CadreCVBillEdit_3", "sihc-soebs-formplugin", new Object[0]));
                formShowParameter.setCustomParam("errorMsg", errorMsgList);
                // 是否使用弹框默认的标题，为否，使用传参的标题
                formShowParameter.setShowTitle(false);
                getView().showForm(formShowParameter);
            }
            return false;
        }
        return true;
    }

    /**
     * 校验学习简历开始日期和结束日期
     */
    private void getEduExpVerifyInfo(List<String> errorMsgList) {
        DynamicObjectCollection eduExpColl = getModel().getEntryEntity("eduexpentry");
        // Rows missing either date are skipped. Date.after is strict, so equal admission and
        // graduation dates pass.
        if (ObjectUtils.isEmpty(eduExpColl)) return;
        for (int i = 0; i < eduExpColl.size(); i++) {
            Date admissionDate = eduExpColl.get(i).getDate("admissiondate");
            Date gradutionDate = eduExpColl.get(i).getDate("gradutiondate");
            if (null != admissionDate && null != gradutionDate) {
                if (admissionDate.after(gradutionDate)) {
                    // Row numbers are 1-based for the user: the row at index 2 is reported as
                    // "第3行".
                    errorMsgList.add(String.format(ResManager.loadKDString("学习简历-第%s行，入学日期不能晚于毕业日期。",
                            "CadreCVBillEdit_4", "sihc-soebs-formplugin", new Object[0]), i + 1));
                }
            }
        }
    }

    /**
     * 校验工作经历开始日期和结束日期
     */
    private void getWorkExpVerifyInfo(List<String> errorMsgList) {
        DynamicObjectCollection workExpColl = getModel().getEntryEntity("workexpentry");
        // Uses the same rules as the education entry: rows with a missing date are skipped, and
        // only a start date strictly after the end date is reported.
        if (ObjectUtils.isEmpty(workExpColl)) return;
        for (int i = 0; i < workExpColl.size(); i++) {
            Date startDate = workExpColl.get(i).getDate("startdate");
            Date endDate = workExpColl.get(i).getDate("enddate");
            if (null != startDate && null != endDate) {
                if (startDate.after(endDate)) {
                    errorMsgList.add(String.format(ResManager.loadKDString("工作经历-第%s行，开始日期不能晚于结束日期。",
                            "CadreCVBillEdit_5", "sihc-soebs-formplugin", new Object[0]), i + 1));
                }
            }
        }
    }

    /**
     * 保存或者存档后跳转
     *
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A null operation result counts as a failure for preview, viewonfilever, save and modify.
        boolean isSuccess = (null != operationResult) && operationResult.isSuccess();
        // After archiving, the page is set to VIEW whatever the outcome. A failed result has its
        // validation errors pruned in place. A success, or a null result, opens the archive
        // dialog.
        if ("onfile".equals(operateKey)) {
            getView().setStatus(OperationStatus.VIEW);
            if (operationResult != null && !operationResult.isSuccess()) {
                List<ValidateResult> validateResultList = operationResult.getValidateResult().getValidateErrors();
                Iterator<ValidateResult> iterator = validateResultList.iterator();
                // 多条校验结果时仅保留含数据规则错误的条目
                if (validateResultList.size() > 1) {
                    while (iterator.hasNext()) {
                        ValidateResult next = iterator.next();
                        List<OperateErrorInfo> allErrorInfo = next.getAllErrorInfo();
                        // 当前条目存在数据规则错误不移除
                        Optional<OperateErrorInfo> dataRuleError = allErrorInfo.stream()
                                .filter(operateErrorInfo -> operateErrorInfo.getMessage().contains("数据规则"))
                                .findAny();
                        if (!dataRuleError.isPresent()) {
                            iterator.remove();
                        }
                    }
                } else if (!validateResultList.isEmpty()) {
                    // With exactly one result, the same data-rule test decides. If no message
                    // mentions a data rule, the result's error list is cut down to its last entry,
                    // and that entry's message is replaced by the generic "required fields
                    // missing" text.
                    List<OperateErrorInfo> allErrorInfo = validateResultList.get(0).getAllErrorInfo();
                    // 当前条目存在数据规则错误不移除
                    Optional<OperateErrorInfo> dataRuleError = allErrorInfo.stream()
                            .filter(operateErrorInfo -> operateErrorInfo.getMessage().contains("数据规则"))
                            .findAny();
                    if (!dataRuleError.isPresent() && !validateResultList.isEmpty()) {
                        // On a one-element list this subList(0, 0) clear removes nothing, so the
                        // single result is kept.
                        validateResultList.subList(0, validateResultList.size() - 1).clear();
                        ValidateResult validateResult = validateResultList.get(0);
                        List<OperateErrorInfo> allErrorInfos = validateResult.getAllErrorInfo();
                        if (!allErrorInfos.isEmpty()) {
                            // For example, four error infos become one, namely the last, whose
                            // message is then rewritten.
                            allErrorInfos.subList(0, allErrorInfos.size() - 1).clear();
                            allErrorInfos.get(0).setMessage(ResManager.loadKDString("您有必填项未填写，请维护完整后再存档。", "CadreCVBillEdit_8", "sihc-soebs-formplugin", new Object[0]));
                        }
                    }
                }
            } else {
                openOnFilePage();
            }
        } else if ("preview".equals(afterDoOperationEventArgs.getOperateKey()) && isSuccess) {
            // Preview and the archived-version list open only after a successful operation.
            preview();
        } else if ("viewonfilever".equals(afterDoOperationEventArgs.getOperateKey()) && isSuccess) {
            viewOnFileVer();
        } else if ("save".equals(operateKey) && isSuccess) {
            // A successful save returns the page to VIEW, and a successful modify switches it to
            // EDIT.
            getView().setStatus(OperationStatus.VIEW);
        } else if ("modify".equals(operateKey) && isSuccess) {
            getView().setStatus(OperationStatus.EDIT);
        }
    }

    /**
     * 锚点处理逻辑
     */
    private void anchorControlHandle() {
        AnchorControl anchorControl = getControl("anchorcontrolap");
        // Creates one anchor per FlexViewFormEnum value, with the flex key as target, the flex
        // name as caption, and a null third argument.
        List<AnchorItems> anchorItemList = Arrays.stream(FlexViewFormEnum.values())
                .map(e -> new AnchorItems(e.getFlexKey(), e.getFlexName(), null))
                .filter(Objects::nonNull).collect(Collectors.toList());
        // Finds the anchor that targets "mainsr_flex". Its caption is then set from the version,
        // using the same texts as the panel title in initPageByCadreCVVerConfg.
        AnchorItems anchorItems = anchorItemList.stream()
                .filter(anchorItem -> "mainsr_flex".equals(anchorItem.getTarget()))
                .findFirst().orElseGet(() -> null);
        String viewConfVer = getModel().getDataEntity().getString("resumeviewconf");
        if ("0".equals(viewConfVer)) {
            anchorItems.setCaption(ResManager.loadKDString("国内外主要社会关系情况", "CadreCVBillEdit_0", "sihc-soebs-formplugin", new Object[0]));
        } else if ("1".equals(viewConfVer)) {
            anchorItems.setCaption(ResManager.loadKDString("重要社会关系情况", "CadreCVBillEdit_1", "sihc-soebs-formplugin", new Object[0]));
        }
        anchorControl.addItems(anchorItemList);
        anchorControl.setHighlight(true);
    }

    private void preview() {
        // Reloads the saved record by primary key so that its fullname is read from storage, not
        // from the page model.
        Long pkId = (Long) getView().getModel().getDataEntity().getPkValue();

        DynamicObject cadreResumeDy = SOEBS_CADRECV_SERVICE_HELPER.loadDynamicObject(new QFilter("id", "=", pkId));
        String resumeviewconf = getModel().getDataEntity().getString("resumeviewconf");
        // Maps version "1" and "0" each to a fixed id, which is passed as "printfid". Any other
        // version value is passed through unchanged.
        if ("1".equals(resumeviewconf)) {
            resumeviewconf = "3W6E4CQL7AST";
        } else if ("0".equals(resumeviewconf)) {
            resumeviewconf = "3W5XGTAH/H/C";
        }
        String fullName = cadreResumeDy.get("fullname").toString();

        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("soebs_cadresumepreview");
        formShowParameter.setCustomParam("printfid", resumeviewconf);
        formShowParameter.setCustomParam("pkid", pkId);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        formShowParameter.setCaption(String.format(
                ResManager.loadKDString("打印预览-%s", "CadreCVBillEdit_6", "sihc-soebs-formplugin", new Object[0]),
                fullName));
        // The page id is built from the record id, "soebs", the preview form id and this view's
        // root page id.
        formShowParameter.setPageId(PageUtils.getPageId(cadreResumeDy.getString("id"), "soebs",
                "soebs_cadresumepreview", getView().getFormShowParameter().getRootPageId()));
        getView().showForm(formShowParameter);
        // This bill page is also set back to VIEW after the preview tab is opened.
        getView().setStatus(OperationStatus.VIEW);
    }

    private void viewOnFileVer() {
        // Like preview(), this reloads the record by primary key to read fullname and person_id.
        Long pkId = (Long) getView().getModel().getDataEntity().getPkValue();
        DynamicObject cadreResumeDy = SOEBS_CADRECV_SERVICE_HELPER.loadDynamicObject(new QFilter("id", "=", pkId));
        String fullName = cadreResumeDy.get("fullname").toString();
        Long personId = (Long) cadreResumeDy.get("person_id");
        // Opens the "soebs_cadrecv" list in a new main tab. The list is filtered to rows whose
        // person equals the loaded person_id, so it shows every archived version for that person.
        ListShowParameter formShowParameter = new ListShowParameter();
        formShowParameter.setBillFormId("soebs_cadrecv");
        formShowParameter.setFormId("bos_list");
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        formShowParameter.setCaption(String.format(ResManager.loadKDString("%s-存档版本",
                "CadreCVBillEdit_7", "sihc-soebs-formplugin", new Object[0]),fullName));

        ListFilterParameter listFilterParameter = formShowParameter.getListFilterParameter();
        listFilterParameter.getQFilters().add(new QFilter("person", "=", personId));
        formShowParameter.setListFilterParameter(listFilterParameter);
        formShowParameter.setPageId(PageUtils.getPageId(cadreResumeDy.getString("id"), "soebs",
                "soebs_cadrecvlist", getView().getFormShowParameter().getRootPageId()));
        getView().showForm(formShowParameter);
        getView().setStatus(OperationStatus.VIEW);
    }

    private void openOnFilePage() {
        // Opens the modal "soebs_onfile" form. It receives the current record id as the
        // "cadrecvid" custom parameter.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("soebs_onfile");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam("cadrecvid", getModel().getDataEntity().getLong("id"));
        getView().showForm(formShowParameter);
    }

}
