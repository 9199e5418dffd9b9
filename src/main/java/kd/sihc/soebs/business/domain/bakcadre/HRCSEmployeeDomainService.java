package kd.sihc.soebs.business.domain.bakcadre;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Finds HR employees (hrpi_employee) for the backup-cadre reports.
 */
public interface HRCSEmployeeDomainService {

    /**
     * @return the current employee with this employee number and employment start date, or null
     */
    DynamicObject queryEmployee(String employeeNumber, Date startDate);
}
