package kd.sihc.soebs.business.domain.config.bo;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A change of the backup-cadre configuration for one org, found when the configuration is saved:
 * it tells the org's backup-cadre files their new training period and reminder days.
 */
public abstract class BakCadreFileConfigBO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Long orgId;

    protected BakCadreFileConfigBO(Long orgId) {
        this.orgId = orgId;
    }

    public Long getOrgId() {
        return orgId;
    }

    /**
     * Writes the training period and reminder days this change gives to a backup-cadre file of
     * the org.
     */
    public abstract void apply(DynamicObject bakCadreFile);

    protected static void setPeriod(DynamicObject bakCadreFile, int trainPeriod, int reminderDays) {
        bakCadreFile.set("trainperiod", trainPeriod);
        bakCadreFile.set("reminderdays", reminderDays);
    }
}
