package kd.sihc.soebs.opplugin.bakcadre;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;

/**
 * Operation save of the period form soebs_addbakcadreperiod: the stored period in the option variable id (JSON)
 * takes the form's data (start date, report, survey, meeting fields, training and recommendation rows).
 */
public class SaveBakCadrePeriodOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        Long id = SerializationUtils.fromJsonString(getOption().getVariableValue("id"), Long.class);
        HRBaseServiceHelper.create("soecs_bakcadreperiod").saveOne(BakCadrePeroidService.updatePeroid(e.getDataEntities()[0], id));
    }
}
