package kd.sihc.soebs.business.message.apiconsumer.helper;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Reads an employee's cadre relation (hrpi_empcadre).
 */
public final class CadreInfoConsumerHelper {

    private CadreInfoConsumerHelper() {
    }

    /** Whether the employee is a serving cadre: the current relation is a cadre one and has not ended. */
    public static boolean isCadreOrNot(long employeeId) {
        return HRBaseServiceHelper.create("hrpi_empcadre").isExists(new QFilter("employee", "=", employeeId)
                .and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("iscadre", "=", "1"))
                .and(new QFilter("enddate", "=", HRDateTimeUtils.getSysMaxDate())));
    }
}
