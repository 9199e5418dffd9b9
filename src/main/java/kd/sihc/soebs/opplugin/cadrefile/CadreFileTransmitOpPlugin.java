package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Operation dotransmit of soebs_cadrefile: hands the files on to new manage orgs. Option variable newManageOrg is a
 * JSON map of the files' pid to the new manage org id.
 */
public class CadreFileTransmitOpPlugin extends AbstractCadreFileOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        JSONObject newManageOrg = JSON.parseObject(getOption().getVariableValue("newManageOrg", "{}"));
        for (DynamicObject file : e.getDataEntities()) {
            Long orgId = newManageOrg.getLong(file.getString("pid"));
            if (orgId != null && checkManaged(file, file.getPkValue())) {
                file.set("manageorg", orgId);
                HRBaseServiceHelper.create("soebs_cadrefile").saveOne(file);
            }
        }
    }
}
