package kd.sihc.soebs.business.domain.roster;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * The display rows of a roster display plan (soebs_reportplan, entry detailshowentity).
 */
public class ReportDisplayDomainService {

    private static final HRBaseServiceHelper PLAN_HELPER = new HRBaseServiceHelper("soebs_reportplan");

    private ReportDisplayDomainService() {
    }

    /**
     * The plan's shown fields in display order: field alias (shownodeid) to its caption, the
     * display name or else the system name. Empty when the plan is not found.
     */
    public static Map<String, String> getField(Long planId) {
        Map<String, String> fields = new LinkedHashMap<>();
        getConfigs(planId).forEach((field, row) -> {
            String caption = row.getString("displayalias");
            fields.put(field, HRStringUtils.isEmpty(caption) ? row.getString("systemalias") : caption);
        });
        return fields;
    }

    /**
     * The plan's display rows in display order, by field alias (shownodeid); a new map the caller may change. Empty
     * when the plan is not found.
     */
    public static Map<String, DynamicObject> getConfigs(Long planId) {
        Map<String, DynamicObject> configs = new LinkedHashMap<>();
        DynamicObject plan = PLAN_HELPER.loadDynamicObject(planId);
        if (plan != null) {
            plan.getDynamicObjectCollection("detailshowentity").stream()
                    .sorted(Comparator.comparingInt(row -> row.getInt("seq")))
                    .forEach(row -> configs.put(row.getString("shownodeid"), row));
        }
        return configs;
    }
}
