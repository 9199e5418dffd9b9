package kd.sihc.soebs.business.domain.bakcadre;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * Reads the backup-cadre files (soebs_bakcadrefile) and the persons they are kept for.
 */
public final class BakCadreFileService {

    private static final HRBaseServiceHelper FILE_HELPER = HRBaseServiceHelper.create("soebs_bakcadrefile");

    private BakCadreFileService() {
    }

    /**
     * @return the files with these ids, with the selected fields
     */
    public static DynamicObject[] queryByIds(String selectFields, List<Long> ids) {
        return FILE_HELPER.query(selectFields, new QFilter("id", "in", ids).toArray());
    }

    /**
     * @return the HR person record (hrpi_person) of the id, or null
     */
    public static DynamicObject queryPersonDyn(long personId) {
        return HRBaseServiceHelper.create("hrpi_person").queryOne(personId);
    }

    /**
     * @return the effective files (current version, business status effective) of an employee; empty when none
     */
    public static DynamicObject[] queryEffectBakCadreFileByPerson(long employeeId) {
        return FILE_HELPER.query("id,boid,person,employee", new QFilter[] {new QFilter("employee", "=", employeeId),
            new QFilter("businessstatus", "=", "1"), SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
    }
}
