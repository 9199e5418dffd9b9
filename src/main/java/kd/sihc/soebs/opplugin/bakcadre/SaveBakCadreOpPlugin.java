package kd.sihc.soebs.opplugin.bakcadre;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;

/**
 * Operation savebak of soebs_bakcadrefile: saves a new backup-cadre file with its first period. The file takes the id
 * in the option variable backFileId and becomes the effective current version; its period is built from the period
 * form's data in childEntity (Base64), and the attachments in attachmentData (JSON, panel key to attachments) are
 * kept on that period.
 */
public class SaveBakCadreOpPlugin extends AbstractOperationServicePlugIn {

    @Override
    @SuppressWarnings("unchecked")
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        long fileId = Long.parseLong(getOption().getVariableValue("backFileId"));
        DynamicObject file = e.getDataEntities()[0];
        file.set("id", fileId);
        file.set("boid", fileId);
        file.set("iscurrentversion", "1");
        file.set("datastatus", "1");
        file.set("businessstatus", "1");
        DynamicObject peroidForm = SerializationUtils.deSerializeFromBase64(getOption().getVariableValue("childEntity"));
        HRBaseServiceHelper.create("soecs_bakcadreperiod").saveOne(BakCadrePeroidService.createPeroid(peroidForm, fileId));
        Map<String, List<Map<String, Object>>> attachments = SerializationUtils.fromJsonString(getOption().getVariableValue("attachmentData"), Map.class);
        attachments.forEach((panel, data) -> BakCadrePeroidService.saveAttachmentByType(panel, fileId, data));
    }
}
