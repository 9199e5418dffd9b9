package kd.sihc.soebs.business.domain.bakcadre;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The report researchers (soebs_researchernew): the employees put on report approval bills
 * (soebs_reportappr, entry rserentity). A researcher is saved as soon as its row is added, so
 * rows removed before the bill is kept leave temporary researchers to delete.
 */
public interface ResearcherDomainService {

    /** Deletes the researchers with these ids (the elements may be any number type). */
    void deleteTempResearchers(List<Long> researcherIds);

    /** @return the employees on report approval bills that are submitted and not yet approved */
    Set<Long> getAllInWayEmployees();

    /** Creates and saves the researcher of an employee for a bill of HR org org. */
    DynamicObject createResearcherByEmployeeId(Long employeeId, DynamicObject org);

    /** @return the employees that already have a researcher */
    List<Long> getExistingEmployee();

    /** @return whether the employee is on a report approval bill in process */
    Boolean validateInWay(long employeeId);
}
