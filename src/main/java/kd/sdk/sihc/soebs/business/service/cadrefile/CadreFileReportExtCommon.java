package kd.sdk.sihc.soebs.business.service.cadrefile;

import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.entity.EntityItem;

/**
 * SDK extension point of the serving cadres' roster: where an extension may change its columns, query fields and rows. No extension is
 * registered, so each call leaves them as they are.
 */
public final class CadreFileReportExtCommon {

    private CadreFileReportExtCommon() {
    }

    /** An extension may change the column built for the field (item and config may be null). */
    public static void addExtColumnByType(ReportColumn column, EntityItem<?> item, String fieldKey, DynamicObject config) {
        // no extension registered
    }

    /** An extension may add query fields. */
    public static void addExtQueryFields(Set<String> queryFields) {
        // no extension registered
    }

    /** An extension may compute rows; gives the data set to show. */
    public static DataSet addExtCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFields) {
        return dataSet;
    }
}
