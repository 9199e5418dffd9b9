package kd.sihc.soebs.business.domain.roster;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Display plans of the roster reports (soebs_reportplan). A user sees the plans of a report type
 * that are preset or that are the user's own.
 */
public class ReportPlanDomainService {

    private static final HRBaseServiceHelper PLAN_HELPER = new HRBaseServiceHelper("soebs_reportplan");

    private ReportPlanDomainService() {
    }

    /**
     * The plans of the type the current user sees: the preset ones first, then the user's own,
     * each in the order they were created.
     */
    public static DynamicObject[] getUserPlan(String type) {
        return PLAN_HELPER.queryOriginalArray("id,name,issyspreset", new QFilter[]{getPlanFilter(type)},
                "issyspreset desc,id");
    }

    /**
     * The default plan of the type: its first preset plan, or null.
     */
    public static DynamicObject getDefaultPlan(String type) {
        DynamicObject[] plans = PLAN_HELPER.queryOriginalArray("id,name",
                new QFilter[]{new QFilter("type", "=", type), new QFilter("issyspreset", "=", Boolean.TRUE)}, "id");
        return plans.length == 0 ? null : plans[0];
    }

    /**
     * Whether another plan the current user sees of the type has the name; id is the plan itself
     * (null or 0 for a new one).
     */
    public static boolean isExist(String type, String name, Long id) {
        QFilter filter = getPlanFilter(type).and(new QFilter("name", "=", name));
        if (id != null && id != 0L) {
            filter.and(new QFilter("id", "!=", id));
        }
        return PLAN_HELPER.isExists(filter);
    }

    /** The plans of the type the current user sees: the preset ones and the user's own. */
    public static QFilter getPlanFilter(String type) {
        QFilter visible = new QFilter("issyspreset", "=", Boolean.TRUE)
                .or(new QFilter("person", "=", RequestContext.get().getCurrUserId()));
        return new QFilter("type", "=", type).and(visible);
    }
}
