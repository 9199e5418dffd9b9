package kd.sihc.soebs.formplugin.web.cadre.file.drawutil;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Draws one field group of a cadre file dialog: a titled flex container holding the group's field editors.
 */
public class FieldContainerViewService {

    /**
     * Puts a container with the group's title and its field editors into the fieldset panel.
     *
     * @param fields          the group's fields, in order
     * @param containerKey    the key of the new container
     * @param groupName       the group's title
     * @param parentKey       the key of the dialog's container the fieldset panel sits in
     * @param diffMap         fields the dialog shows with its own designed controls (field key to control key): not drawn
     * @param view            the dialog; in view status the fields are drawn locked
     * @param fieldsetPanelAp the group's fieldset panel
     * @return the fieldset panel
     */
    public FlexPanelAp redrawAdconAp(List<DrawFormFieldDto> fields, String containerKey, String groupName, String parentKey,
                                     Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp) {
        boolean viewOnly = OperationStatus.VIEW.equals(view.getFormShowParameter().getStatus());
        FlexPanelAp container = new FlexPanelAp();
        container.setKey(containerKey);
        LabelAp title = new LabelAp();
        title.setKey(containerKey + "_title");
        title.setName(new LocaleString(groupName));
        container.getItems().add(title);
        for (DrawFormFieldDto field : fields) {
            if (diffMap.containsKey(field.getField())) {
                continue;
            }
            FieldAp fieldAp = new FieldAp();
            fieldAp.setKey(field.getField());
            fieldAp.setName(new LocaleString(field.getName()));
            fieldAp.setMustInput(field.isMustInput() && !viewOnly);
            if (viewOnly) {
                fieldAp.setLock("view");
            }
            container.getItems().add(fieldAp);
        }
        fieldsetPanelAp.setParentId(parentKey);
        fieldsetPanelAp.getItems().add(container);
        return fieldsetPanelAp;
    }
}
