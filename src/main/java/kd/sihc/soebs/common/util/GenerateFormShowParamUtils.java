package kd.sihc.soebs.common.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * Builds the show parameters of common platform forms.
 */
public final class GenerateFormShowParamUtils {

    private GenerateFormShowParamUtils() {
    }

    /**
     * @return the modal operation-result form (bos_operationresult) with the title and the error lines; showTitle
     *         false shows the given title instead of the form's own
     */
    public static FormShowParameter generateBosOperationResultFormShowParam(String title, Object errorMsg, boolean showTitle) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_operationresult");
        parameter.setShowTitle(showTitle);
        parameter.setCustomParam("title", title);
        parameter.setCustomParam("errorMsg", errorMsg);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
