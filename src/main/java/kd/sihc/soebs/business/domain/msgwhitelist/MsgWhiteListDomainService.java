package kd.sihc.soebs.business.domain.msgwhitelist;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * The message whitelist (消息白名单, soebs_msgwhitelist): its rows, the employee data a new row is
 * built from (person, person index, position relation, cadre file) and the operation log of its
 * additions.
 */
public class MsgWhiteListDomainService {

    private static final String WHITELIST = "soebs_msgwhitelist";

    /**
     * Writes an operation log row (bos_applog) of an addition to the entity, with its message.
     */
    public void addLogInfo(String entityNumber, String message) {
        HRBaseServiceHelper log = new HRBaseServiceHelper("bos_applog");
        DynamicObject row = log.generateEmptyDynamicObject();
        row.set("bizappid", "soebs");
        row.set("bizobjid", entityNumber);
        row.set("opname", ResManager.loadKDString("新增", "MsgWhiteListDomainService_0", "sihc-soebs-formplugin"));
        row.set("opdescription", message);
        row.set("user", RequestContext.get().getCurrUserId());
        row.set("optime", new Date());
        log.saveOne(row);
    }

    /**
     * @return person id -> person index id (personindexid of hrpi_person)
     */
    public Map<Long, Long> getPersonIndexId(Collection<Long> personIds) {
        Map<Long, Long> indexes = new HashMap<>(personIds.size());
        for (DynamicObject person : new HRBaseServiceHelper("hrpi_person").query("id,personindexid",
                new QFilter[] {new QFilter("id", "in", personIds)})) {
            indexes.put(person.getLong("id"), person.getLong("personindexid"));
        }
        return indexes;
    }

    /**
     * @param personIndexes person id -> person index id
     * @return person id -> id of the current, effective cadre file of the person's index (pid)
     */
    public Map<Long, Long> getCadreFileId(Map<Long, Long> personIndexes) {
        Map<Long, Long> files = new HashMap<>(personIndexes.size());
        DynamicObject[] cadreFiles = new HRBaseServiceHelper("soebs_cadrefile").query("id,pid", new QFilter[] {
            new QFilter("pid", "in", personIndexes.values()), SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
        personIndexes.forEach((person, index) -> {
            for (DynamicObject file : cadreFiles) {
                if (file.getLong("pid") == index) {
                    files.put(person, file.getLong("id"));
                }
            }
        });
        return files;
    }

    /**
     * @return the employees' department records (hrpi_depemp: employee, person) passing the filter
     */
    public DynamicObject[] getEmpMatchDep(QFilter filter) {
        return new HRBaseServiceHelper("hrpi_depemp").query("employee,person", new QFilter[] {filter});
    }

    /**
     * @return the employees' current main position relations (hrpi_empposorgrel)
     */
    public DynamicObject[] getEmpposorgrelByEmployeeIds(List<Long> employeeIds) {
        return SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(employeeIds);
    }

    /**
     * @return every whitelist row
     */
    public DynamicObject[] getMsgWhiteListInfo() {
        return new HRBaseServiceHelper(WHITELIST).query("employee", new QFilter[0]);
    }

    /**
     * @return the whitelist rows of the employees; empty when none
     */
    public DynamicObject[] getMsgWhiteListInfos(List<Long> employeeIds) {
        return new HRBaseServiceHelper(WHITELIST).query("employee", new QFilter[] {new QFilter("employee", "in", employeeIds)});
    }
}
