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
        DynamicObject plan = PLAN_HELPER.loadDynamicObject(planId);
        if (plan == null) {
            return fields;
        }
        plan.getDynamicObjectCollection("detailshowentity").stream()
                .sorted(Comparator.comparingInt(row -> row.getInt("seq")))
                .forEach(row -> {
                    String caption = row.getString("displayalias");
                    fields.put(row.getString("shownodeid"), HRStringUtils.isEmpty(caption) ? row.getString("systemalias") : caption);
                });
        return fields;
    }
}
