package kd.sihc.soebs.business.domain.repository;

import java.util.Date;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * The former cadres' roster (soebs_cadrefilesnapreport) over its query entity soebs_cadrefilesnapreportquery: the
 * cadre file snapshots of the cadres who quit within the query dates.
 */
public class CadreFileSnapReportRepository {

    private CadreFileSnapReportRepository() {
    }

    public static QueryEntityType getEntityType() {
        return (QueryEntityType) EntityMetadataCache.getDataEntityType("soebs_cadrefilesnapreportquery");
    }

    /** The end of the query dates, without its time of day: the day the names and ages are shown for. */
    public static Date getHisQueryDate(FilterInfo filterInfo) {
        return HRDateTimeUtils.dateFormatDate(filterInfo.getDate("enddate"));
    }

    /** The snapshots whose quit date lies within the query dates and that pass the form's filters. */
    public static QFilter handleFilter(FilterInfo filterInfo, Map<String, Object> basedataIdMap) {
        QFilter filter = new QFilter("quitdate", ">=", HRDateTimeUtils.dateFormatDate(filterInfo.getDate("begindate")))
                .and("quitdate", "<=", getHisQueryDate(filterInfo));
        return CadreFileReportRepository.commonFilter(filter, filterInfo, basedataIdMap, "soebs_cadrefilesnapreport",
                "soebs_rosterempposorgrel.adminorg");
    }

    /** The manage-org F7 filter: the orgs of the user's permission on the roster; no limit (value null) for all orgs. */
    public static QFilter getAdminOrgFilter(String fieldName) {
        return CadreFileReportRepository.manageOrgFilter(fieldName, "soebs_cadrefilesnapreport");
    }
}
