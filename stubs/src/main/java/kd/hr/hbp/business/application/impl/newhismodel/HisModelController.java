// Stand-in for the HR platform class kd.hr.hbp.business.application.impl.newhismodel.HisModelController: the history model.
// SAVE_VERSION stores each object as the current, effective version of its business object (boid, its own id when unset)
// and turns that object's earlier current versions into history.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.bos.stub.Values;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;

public class HisModelController {
    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    public void hisVersionChange(HisVersionParamBo param) {
        if (!EnumHisOperateType.SAVE_VERSION.getType().equals(param.getOperateType())) {
            throw new UnsupportedOperationException("history operation " + param.getOperateType());
        }
        String entity = param.getEntityNumber();
        try (TXHandle tx = TX.required()) {
            try {
                for (DynamicObject version : param.getHisDyns()) {
                    if (Values.toLong(version.getPkValue()) == 0L) {
                        version.set("id", Store.get().nextId());
                    }
                    if (Values.toLong(version.get("boid")) == 0L) {
                        version.set("boid", version.getPkValue());
                    }
                    for (DynamicObject old : Store.get().query(entity, new QFilter("boid", "=", version.get("boid"))
                            .and("iscurrentversion", "=", "1").toArray(), null)) {
                        old.set("iscurrentversion", "0");
                        old.set("bsled", version.get("bsed") == null ? new Date() : version.get("bsed"));
                        Store.get().save(entity, old);
                    }
                    version.set("iscurrentversion", "1");
                    version.set("datastatus", param.isEffImmediately() ? "1" : "0");
                    Store.get().save(entity, version);
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
    }
}
