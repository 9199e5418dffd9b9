package kd.sihc.soebs.business.application.service.bakcadre;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The employees a user may report for backup cadres: those whose employee file is managed by the
 * bill's HR org, when the user has the report approval data permission on that org.
 */
public interface BakEmployeeApplicationService {

    /** @return a filter on hrpi_employee id to the employees in scope of HR org orgId, or null when there are none */
    QFilter matchDataRule(Long orgId);

    /** @return the ids of the employees with these numbers that are in scope of HR org orgId */
    List<Long> matchDataRule(List<String> employeeNumbers, Long orgId);
}
