package kd.sihc.soebs.opplugin.bakcadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Operation deletebakcadre of soebs_bakcadrefile: exits the backup-cadre files. Each file
 * becomes invalid (businessstatus -1) and keeps the exit type, situation and reason passed in
 * the option variables exittype (a Base64-serialized DynamicObject), appsituation and reason.
 */
public class DeleteBakCadreOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        String exitType = getOption().getVariableValue("exittype", null);
        HRBaseServiceHelper helper = HRBaseServiceHelper.create("soebs_bakcadrefile");
        Object[] ids = new Object[e.getDataEntities().length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = e.getDataEntities()[i].getPkValue();
        }
        DynamicObject[] files = helper.loadDynamicObjectArray(ids);
        for (DynamicObject file : files) {
            file.set("businessstatus", "-1");
            file.set("exittype", exitType == null ? null : SerializationUtils.deSerializeFromBase64(exitType));
            file.set("appsituation", getOption().getVariableValue("appsituation", null));
            file.set("reason", getOption().getVariableValue("reason", null));
        }
        helper.save(files);
    }
}
