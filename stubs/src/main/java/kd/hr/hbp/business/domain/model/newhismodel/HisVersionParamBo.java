// Stand-in for the HR platform class kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo: a history-model request.
package kd.hr.hbp.business.domain.model.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;

public class HisVersionParamBo {
    private DynamicObject[] hisDyns;
    private boolean effImmediately;
    private boolean atomicTrans;
    private String entityNumber;
    private String operateType;

    public DynamicObject[] getHisDyns() {
        return hisDyns;
    }

    public void setHisDyns(DynamicObject[] hisDyns) {
        this.hisDyns = hisDyns;
    }

    public boolean isEffImmediately() {
        return effImmediately;
    }

    public void setEffImmediately(boolean effImmediately) {
        this.effImmediately = effImmediately;
    }

    public boolean isAtomicTrans() {
        return atomicTrans;
    }

    public void setAtomicTrans(boolean atomicTrans) {
        this.atomicTrans = atomicTrans;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
