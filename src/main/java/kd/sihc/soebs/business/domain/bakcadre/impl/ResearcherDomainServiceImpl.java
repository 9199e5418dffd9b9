/*
 * Keeps the report researchers in soebs_researchernew. A researcher is built from an employee, its
 * person and its main position, and is saved at once. The in-process set is gathered from report
 * approval bills in status B. validateInWay calls getAllInWayEmployees, so each check reads all
 * submitted bills again. getExistingEmployee reads every researcher without a filter.
 */
package kd.sihc.soebs.business.domain.bakcadre.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.domain.bakcadre.ResearcherDomainService;

/**
 * Researchers over the store: created from the employee, its person and main position; a report
 * is in process while its bill is submitted (billstatus B).
 */
public class ResearcherDomainServiceImpl implements ResearcherDomainService {

    /**
     * One shared helper of the researcher entity serves the delete, create, save and query calls.
     */
    private static final HRBaseServiceHelper RESEARCHER = HRBaseServiceHelper.create("soebs_researchernew");

    @Override
    public void deleteTempResearchers(List<Long> researcherIds) {
        // A null or empty list deletes nothing, so no "in" filter without values is sent.
        if (researcherIds != null && !researcherIds.isEmpty()) {
            RESEARCHER.deleteByFilter(new QFilter("id", "in", researcherIds).toArray());
        }
    }

    @Override
    public Set<Long> getAllInWayEmployees() {
        Set<Long> employees = new LinkedHashSet<>();
        for (DynamicObject bill : HRBaseServiceHelper.create("soebs_reportappr").query("rserentity",
                new QFilter("billstatus", "=", "B").toArray())) {
            DynamicObjectCollection rows = bill.getDynamicObjectCollection("rserentity");
            // Each row adds its researcher's employee id. The LinkedHashSet keeps one entry when
            // an employee is on several bills and keeps the order in which employees are first
            // seen.
            rows.forEach(row -> employees.add(row.getLong("researcher.employee.id")));
        }
        // The value 0 is dropped from the set, so rows that give 0 never count as in-process
        // employees.
        employees.remove(0L);
        return employees;
    }

    @Override
    public DynamicObject createResearcherByEmployeeId(Long employeeId, DynamicObject org) {
        // The lines below read the employee with no null check, so the id must name an existing
        // employee.
        DynamicObject employee = HRBaseServiceHelper.create("hrpi_employee").loadDynamicObject(employeeId);
        DynamicObject person = employee.getDynamicObject("person");
        DynamicObject researcher = RESEARCHER.generateEmptyDynamicObject();
        researcher.set("number", employee.getString("empnumber"));
        researcher.set("fullnumber", employee.getString("empnumber"));
        researcher.set("name", person == null ? null : person.getString("name"));
        // fullname copies the name just set, so it is null too when the employee has no person.
        researcher.set("fullname", researcher.getString("name"));
        researcher.set("employee", employee);
        researcher.set("person", person);
        researcher.set("empstatus", employee.getDynamicObject("empstatus"));
        researcher.set("gender", person == null ? null : person.getDynamicObject("gender"));
        Date start = employee.getDate("startdate");
        // Seniority is stored as text: the dateDiff in the "yyyy" unit from the start date to now.
        // It stays null when there is no start date.
        researcher.set("seniority", start == null ? null : String.valueOf(HRDateTimeUtils.dateDiff("yyyy", start, new Date())));
        DynamicObject[] mainPos = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(Collections.singletonList(employeeId));
        // Only the first main position is used. With none, company, adminorg, position, job,
        // stposition and worklocation stay unset. stdposition goes to stposition, and worklocation
        // takes the workplace name as text.
        if (mainPos.length > 0) {
            for (String key : new String[] {"company", "adminorg", "position", "job"}) {
                researcher.set(key, mainPos[0].getDynamicObject(key));
            }
            researcher.set("stposition", mainPos[0].getDynamicObject("stdposition"));
            researcher.set("worklocation", mainPos[0].getString("workplace.name"));
        }
        researcher.set("org", org);
        // The researcher is saved before it is returned, so it exists even if the bill is never
        // kept. deleteTempResearchers removes such leftovers.
        RESEARCHER.saveOne(researcher);
        return researcher;
    }

    @Override
    public List<Long> getExistingEmployee() {
        List<Long> employees = new ArrayList<>();
        // An empty filter array reads every researcher, and duplicate employee ids are kept.
        for (DynamicObject researcher : RESEARCHER.query("employee", new QFilter[0])) {
            employees.add(researcher.getLong("employee.id"));
        }
        return employees;
    }

    @Override
    public Boolean validateInWay(long employeeId) {
        // Each call rebuilds the whole in-process set, and the long is boxed to look it up in the
        // Set<Long>.
        return getAllInWayEmployees().contains(employeeId);
    }
}
