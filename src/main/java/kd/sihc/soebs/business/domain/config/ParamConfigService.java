package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The cadre appointment parameter configuration (干部任免参数配置), kept as one record of
 * soebs_paramconfig.
 */
public class ParamConfigService {

    private static final ParamConfigService INSTANCE = new ParamConfigService();

    public static ParamConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the stored configuration record, or null while none has been saved
     */
    public DynamicObject getConfigDyn() {
        return HRBaseServiceHelper.create("soebs_paramconfig").queryOne("id", new QFilter[0]);
    }
}
