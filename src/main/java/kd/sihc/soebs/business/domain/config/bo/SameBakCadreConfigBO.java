package kd.sihc.soebs.business.domain.config.bo;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A change for an org whose rule has one training period and reminder days for all objectives
 * (unified mode). The operation type is "add", "update" or "delete"; a deleted org's files keep
 * no period (0 and 0).
 */
public class SameBakCadreConfigBO extends BakCadreFileConfigBO {

    private static final long serialVersionUID = 1L;

    private final int trainPeriod;
    private final int reminderDays;
    private final String opType;

    public SameBakCadreConfigBO(Long orgId, int trainPeriod, int reminderDays, String opType) {
        super(orgId);
        this.trainPeriod = trainPeriod;
        this.reminderDays = reminderDays;
        this.opType = opType;
    }

    @Override
    public void apply(DynamicObject bakCadreFile) {
        setPeriod(bakCadreFile, trainPeriod, reminderDays);
    }

    @Override
    public String toString() {
        return "SameBakCadreConfigBO{org=" + orgId + ", " + opType + ", period=" + trainPeriod + ", reminder=" + reminderDays + "}";
    }
}
