package kd.sihc.soebs.business.queryservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the persons waiting to enter the backup-cadre pool (soebs_intopoolperson).
 */
public class TobeIntoPoolFileQueryService {

    /**
     * @return the whole records of these ids; empty when none
     */
    public DynamicObject[] queryByIds(List<Long> ids) {
        return HRBaseServiceHelper.create("soebs_intopoolperson").loadDynamicObjectArray(new QFilter("id", "in", ids).toArray());
    }
}
