package kd.sihc.soebs.business.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the employees' position relations (hrpi_empposorgrel) for this application.
 */
public class SihcEmpPosOrgRelService {

    private static final SihcEmpPosOrgRelService INSTANCE = new SihcEmpPosOrgRelService();

    public static SihcEmpPosOrgRelService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the current, valid main-position rows of the employees, latest start first; empty when none
     */
    public DynamicObject[] queryMainPosByEmployee(List<?> employeeIds) {
        QFilter filter = new QFilter("employee", "in", employeeIds).and("isprimary", "=", "1")
                .and("iscurrentversion", "=", "1").and("businessstatus", "=", "1");
        return HRBaseServiceHelper.create("hrpi_empposorgrel").query("employee,company,adminorg,position,stdposition,job,workplace,depemp",
                filter.toArray(), "startdate desc");
    }
}
