package kd.sihc.soebs.business.domain.bakcadre;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the backup-cadre files (soebs_bakcadrefile).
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
}
