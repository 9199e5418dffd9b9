/*
 * Looks up the management organisation of one employee's appointment file, and exposes it through
 * one shared instance.
 */
package kd.sihc.soebs.business.application.service.bakcadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * Application service of the backup cadres.
 */
public class BakCadreApplicationService {

    private static final BakCadreApplicationService INSTANCE = new BakCadreApplicationService();

    public static BakCadreApplicationService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the management organisation of the employee's current appointment file (hspm_ermanfile), or null
     */
    public DynamicObject getOrgByEmployeeId(long employeeId) {
        // Only org is selected, and all four filters must hold, so a historical, non-effective or
        // inactive file yields no row.
        DynamicObject file = HRBaseServiceHelper.create("hspm_ermanfile").queryOne("org",
                new QFilter[] {new QFilter("employee", "=", employeeId), new QFilter("businessstatus", "=", "1"),
                    SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
        // A missing file gives null rather than an exception, so callers must check the result.
        return file == null ? null : file.getDynamicObject("org");
    }
}
