package kd.sihc.soebs.formplugin.web.cadre.file.drawutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;

/**
 * Rules shared by the rotation and temporary-post dialogs of the cadre file: an internal unit (type "0") is chosen as
 * department, company and position (or standard position) basedata, an external one is typed as free text.
 */
public class RotAndTemGeneralService {

    /** The fields of an internal unit. */
    private static final List<String> INTERNAL_FIELDS = Arrays.asList("rotdep", "rotcomp", "position", "stposition", "job", "postpattern");

    /** The fields of an external unit. */
    private static final List<String> EXTERNAL_FIELDS = Arrays.asList("rotdeptext", "rotcomptext", "positiontext");

    /**
     * The keys of the fields the dialog's field list marks must-input.
     */
    @SuppressWarnings("unchecked")
    public List<String> changeParameter(FormShowParameter showParameter) {
        List<String> mustInputList = new ArrayList<>();
        Map<String, Object> tabList = showParameter.getCustomParam(AbstractFormDrawEdit.TAB_LIST);
        if (tabList != null && tabList.get("fields") != null) {
            ((Map<String, Object>) tabList.get("fields")).forEach((key, def) -> {
                if (Boolean.TRUE.equals(((Map<String, Object>) def).get("mustinput"))) {
                    mustInputList.add(key);
                }
            });
        }
        return mustInputList;
    }

    /**
     * Marks the listed fields must-input; a unit field only when it belongs to the chosen unit type.
     */
    public void setMustInputForType(IFormView view, List<String> mustInputList, String rotunittype, String formId) {
        boolean internal = "0".equals(rotunittype);
        for (String key : mustInputList) {
            FieldEdit edit = view.getControl(key);
            edit.setMustInput(internal ? !EXTERNAL_FIELDS.contains(key) : !INTERNAL_FIELDS.contains(key));
        }
    }

    /**
     * A dialog whose field list lacks the position mode or the standard position cannot keep its rules: it tells so and
     * cannot be saved.
     */
    public void prevalidation(IFormView view) {
        view.showTipNotification(ResManager.loadKDString("信息组缺少岗位模式或标准岗位字段，请联系管理员配置。",
                "RotAndTemGeneralService_0", "sihc-soebs-formplugin"));
        view.setEnable(false, "btnsave");
    }

    /**
     * Position mode "1" chooses a position, any other a standard position.
     */
    public void setVisibleByPostPattern(String postpattern, IFormView view) {
        boolean byPosition = "1".equals(postpattern);
        view.setVisible(byPosition, "position");
        view.setVisible(!byPosition, "stposition");
    }

    /**
     * After the department changed: one written back from the chosen position keeps it; one the user changed clears
     * the position, standard position and job chosen under the former department.
     */
    public void changeDataByCache(IDataModel model, IFormView view) {
        IPageCache pageCache = view.getPageCache();
        if ("1".equals(pageCache.get("isWriteBack"))) {
            pageCache.remove("isWriteBack");
            return;
        }
        model.setValue("position", null);
        model.setValue("stposition", null);
        model.setValue("job", null);
    }

    /**
     * The position and standard position lists offer only those of the chosen department.
     */
    public void beforeF7SelectForFilter(BeforeF7SelectEvent evt, IDataModel model, String formId) {
        String field = evt.getProperty().getName();
        DynamicObject rotdep = model.getDataEntity().getDynamicObject("rotdep");
        if (rotdep != null && ("position".equals(field) || "stposition".equals(field))) {
            evt.addCustomQFilter(new QFilter("adminorg", "=", rotdep.getPkValue()));
        }
    }

    /**
     * The unit fields are drawn without a must-input mark: the unit type decides it when the data is bound.
     */
    public void changeGroupAp(List<DrawFormFieldDto> fields) {
        for (DrawFormFieldDto field : fields) {
            if (INTERNAL_FIELDS.contains(field.getField()) || EXTERNAL_FIELDS.contains(field.getField())) {
                field.setMustInput(false);
            }
        }
    }

    /**
     * The external unit's text fields are drawn hidden, as a new record is an internal unit.
     */
    public void customDrawAp(FlexPanelAp controlAp) {
        for (ControlAp item : controlAp.getItems()) {
            if (item instanceof FieldAp && EXTERNAL_FIELDS.contains(item.getKey())) {
                ((FieldAp) item).setHidden(true);
            }
        }
    }
}
