package kd.sihc.soebs.opplugin.config;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakConfigDomainService;
import kd.sihc.soebs.business.domain.config.bo.BakCadreFileConfigBO;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * Operation saveandupdate of soebs_bakparamconfig: saves the configuration and brings the
 * backup-cadre files of each changed org in line with it. The changes come in the option
 * variable contrastData, a Base64-serialized list of BakCadreFileConfigBO.
 */
public class BakConfigSaveAndUpdateOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    @SuppressWarnings("unchecked")
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        String contrastData = getOption().getVariableValue("contrastData", null);
        if (contrastData == null) {
            return;
        }
        BakConfigDomainService domainService = ServiceFactory.getService(BakConfigDomainService.class);
        HRBaseServiceHelper fileHelper = HRBaseServiceHelper.create("soebs_bakcadrefile");
        for (BakCadreFileConfigBO change : (List<BakCadreFileConfigBO>) SerializationUtils.deSerializeFromBase64(contrastData)) {
            DynamicObject[] files = domainService.getBakCadreFileDOArr(Collections.singletonList(change.getOrgId()));
            for (DynamicObject file : files) {
                change.apply(file);
            }
            fileHelper.save(files);
        }
    }
}
