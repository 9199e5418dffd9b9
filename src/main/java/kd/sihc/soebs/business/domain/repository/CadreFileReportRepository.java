package kd.sihc.soebs.business.domain.repository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * The serving cadres' roster (soebs_cadrefilereport) over its query entity soebs_cadrefilereportquery: the query's
 * common condition, the relations in force on the query date and the manage orgs a user may pick.
 */
public class CadreFileReportRepository {

    private static final String PERM_ITEM = "47150e89000000ac";

    /** The relations that last from a start date to an end date: the one in force on the query date is shown. */
    private static final String[] DATED_RELATIONS = {"hrpi_empposorgrel", "hrpi_empjobrel", "hrpi_empentrel", "hrpi_empcadre"};

    private CadreFileReportRepository() {
    }

    public static QueryEntityType getEntityType() {
        return (QueryEntityType) EntityMetadataCache.getDataEntityType("soebs_cadrefilereportquery");
    }

    /** The query date (filter date), without its time of day. */
    public static Date getQueryDate(FilterInfo filterInfo) {
        return HRDateTimeUtils.dateFormatDate(filterInfo.getDate("date"));
    }

    /** Per dated relation (join alias): its record in force on the query date. */
    public static Map<String, QFilter> relationMapFilter(FilterInfo filterInfo) {
        Date date = getQueryDate(filterInfo);
        Map<String, QFilter> filters = new HashMap<>(DATED_RELATIONS.length);
        for (String relation : DATED_RELATIONS) {
            filters.put(relation, new QFilter("startdate", "<=", date).and("enddate", ">=", date));
        }
        return filters;
    }

    /** The current, effective cadre files that pass the form's filters (see commonFilter). */
    public static QFilter handleFilter(FilterInfo filterInfo, Map<String, Object> basedataIdMap) {
        QFilter filter = new QFilter("iscurrentversion", "=", "1").and("businessstatus", "=", "1");
        return commonFilter(filter, filterInfo, basedataIdMap, "soebs_cadrefilereport", "hrpi_empposorgrel.adminorg");
    }

    /**
     * Adds to filter: the orgs, manage orgs, admin orgs (at adminOrgPath) and cadre categories picked on the form, the
     * orgs the user's permission on the report covers, and the base data picked in the filter grid rows (field name
     * "path.name": the path is one of the picked ids).
     */
    static QFilter commonFilter(QFilter filter, FilterInfo filterInfo, Map<String, Object> basedataIdMap, String report,
            String adminOrgPath) {
        String[][] fields = {{"org", "org"}, {"manageorg", "manageorg"}, {"adminorg", adminOrgPath}, {"cadrecategory", "cadrecategory"}};
        for (String[] field : fields) {
            List<Object> ids = filterInfo.getDynamicObjectCollection(field[0]).stream().map(row -> row.get("fbasedataid_id"))
                    .collect(Collectors.toList());
            if (!ids.isEmpty()) {
                filter.and(field[1], "in", ids);
            }
        }
        HasPermOrgResult orgs = permOrgs(report);
        if (!orgs.hasAllOrgPerm()) {
            filter.and("org", "in", orgs.getHasPermOrgs());
        }
        if (basedataIdMap != null) {
            basedataIdMap.forEach((name, ids) -> filter.and(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, "in", ids));
        }
        return filter;
    }

    static HasPermOrgResult permOrgs(String report) {
        return PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                AppMetadataCache.getAppInfo("soecadm").getId(), report, PERM_ITEM);
    }

    /** The manage-org F7 filter: the orgs of the user's permission on the roster; no limit (value null) for all orgs. */
    public static QFilter getAdminOrgFilter(String fieldName) {
        return manageOrgFilter(fieldName, "soebs_cadrefilereport");
    }

    static QFilter manageOrgFilter(String fieldName, String report) {
        HasPermOrgResult orgs = permOrgs(report);
        return orgs.hasAllOrgPerm() ? QFilter.isNotNull(fieldName) : new QFilter(fieldName, "in", orgs.getHasPermOrgs());
    }
}
