// Stand-in for another application's class kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO: the side bar (tabs and head) config of a person file page.
package kd.sdk.hr.hspm.common.ext.file;

import java.util.Map;

import kd.bos.form.FormShowParameter;

public class SideBarDataDTO {
    private final Map<String, Object> infoGroupConfig;
    private final FormShowParameter formShowParameter;

    public SideBarDataDTO(Map<String, Object> infoGroupConfig, FormShowParameter formShowParameter) {
        this.infoGroupConfig = infoGroupConfig;
        this.formShowParameter = formShowParameter;
    }

    public Map<String, Object> getInfoGroupConfig() {
        return infoGroupConfig;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
