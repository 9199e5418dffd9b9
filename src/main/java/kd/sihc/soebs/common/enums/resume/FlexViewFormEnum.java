/*
 * Lists the resume page's panels as enum constants in declaration order. Each constant pairs a
 * panel's control key with a caption, and getFlexName localizes that caption through ResManager
 * under the constant's resource key.
 */
package kd.sihc.soebs.common.enums.resume;

import kd.bos.dataentity.resource.ResManager;

/**
 * The panels of the cadre resume page (soebs_cadrecv), in page order, each with its anchor caption.
 */
public enum FlexViewFormEnum {

    BASIC_INFO("baseinfo_flex", "基本信息", "FlexViewFormEnum_0"),
    EDU_EXP("eduexp_flex", "学习简历", "FlexViewFormEnum_1"),
    WORK_EXP("workexp_flex", "工作经历", "FlexViewFormEnum_2"),
    ELECT_COND("electcond_flex", "当选情况", "FlexViewFormEnum_3"),
    OTH_MEM("othmem_flex", "家庭主要成员", "FlexViewFormEnum_4"),
    MAIN_SR("mainsr_flex", "主要社会关系", "FlexViewFormEnum_5");

    private final String flexKey;
    private final String flexName;
    private final String resKey;

    FlexViewFormEnum(String flexKey, String flexName, String resKey) {
        this.flexKey = flexKey;
        this.flexName = flexName;
        this.resKey = resKey;
    }

    public String getFlexKey() {
        return flexKey;
    }

    public String getFlexName() {
        // The caption is looked up on each call by resKey in the sihc-soebs-formplugin resources,
        // with flexName passed as its source text.
        return ResManager.loadKDString(flexName, resKey, "sihc-soebs-formplugin");
    }
}
