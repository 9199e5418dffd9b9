package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The cadre resume version configuration (干部履历版本配置), kept as one record of
 * soebs_resumeversionconfig: radiogroupfield "0" is the 1999 layout, "1" the 2015 layout.
 */
public class ResumeVersionParamConfigService {

    private static final ResumeVersionParamConfigService INSTANCE = new ResumeVersionParamConfigService();

    public static ResumeVersionParamConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the stored configuration record, or null while none has been saved
     */
    public DynamicObject getConfigDyn() {
        return HRBaseServiceHelper.create("soebs_resumeversionconfig").queryOne("id,radiogroupfield", new QFilter[0]);
    }
}
