package kd.sihc.soebs.opplugin.bakcadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * Operation pre_expiration of soebs_bakcadrefile: checks the files before their expiry is put
 * off. Only an effective file (businessstatus 1) passes; the list then opens the deferral form
 * for the files that passed.
 */
public class PreExpirationBakCadreOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject file : e.getDataEntities()) {
            if (!"1".equals(file.getString("businessstatus"))) {
                getOperationResult().addErrorInfo(new OperateErrorInfo(file.getPkValue(), ResManager.loadKDString(
                        "后备干部档案已失效，无需预到期处理。", "PreExpirationBakCadreOpPlugin_0", "sihc-soebs-formplugin", new Object[0])));
            }
        }
    }
}
