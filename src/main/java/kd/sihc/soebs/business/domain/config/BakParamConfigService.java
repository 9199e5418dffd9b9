package kd.sihc.soebs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The backup-cadre configuration (后备干部配置), kept as one record of soebs_bakparamconfig:
 * the move-to-pool and party-committee process switches and the rules (groupentity) that give
 * the orgs their training periods and reminder days.
 */
public class BakParamConfigService {

    /**
     * @return the stored configuration with its rules, or null while none has been saved
     */
    public DynamicObject getConfigDyn() {
        return HRBaseServiceHelper.create("soebs_bakparamconfig").loadDynamicObject(new QFilter[0]);
    }

    /**
     * @return whether the party-committee meeting process switch (process) is on; FALSE while no
     *         configuration is saved
     */
    public Boolean getPartyCommitteeMeetingProcessStatus() {
        DynamicObject config = getConfigDyn();
        return config != null && config.getBoolean("process");
    }

    /**
     * @return whether manual move into the pool (movepool) is on; FALSE while no configuration is saved
     */
    public Boolean getMovePoolStatus() {
        DynamicObject config = getConfigDyn();
        return config != null && config.getBoolean("movepool");
    }
}
