package kd.sihc.soebs.opplugin.bakcadre;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Operation delhisversion of soebs_bakcadrefile: deletes the history versions of the files, the
 * rows of the same boid that are not the current version.
 */
public class DelHisVersionBakCadreOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        List<Object> boids = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (DynamicObject file : e.getDataEntities()) {
            boids.add(file.get("boid"));
            ids.add(file.getPkValue());
        }
        HRBaseServiceHelper.create("soebs_bakcadrefile").deleteByFilter(new QFilter[] {new QFilter("boid", "in", boids),
            new QFilter("iscurrentversion", "=", Boolean.FALSE), new QFilter("id", "not in", ids)});
    }
}
