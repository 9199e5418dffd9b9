package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The cadre information parameter configuration, kept as one record of soebs_cadreinfoconfig.
 */
public class CadreInfoParamConfigService {

    private static final CadreInfoParamConfigService INSTANCE = new CadreInfoParamConfigService();

    public static CadreInfoParamConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the stored configuration record, or null while none has been saved
     */
    public DynamicObject getConfigDyn() {
        return HRBaseServiceHelper.create("soebs_cadreinfoconfig").queryOne("id", new QFilter[0]);
    }
}
