package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * Operation doquit of soebs_cadrefile: quits the files. Option variable quitInfoMap is a JSON map of each file's id
 * to its enddate, quittype (id) and quitreason.
 */
public class CadreFileQuitOpPlugin extends AbstractCadreFileOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        JSONObject quitInfoMap = JSON.parseObject(getOption().getVariableValue("quitInfoMap", "{}"));
        for (DynamicObject file : e.getDataEntities()) {
            JSONObject info = quitInfoMap.getJSONObject(file.getString("id"));
            if (info != null && checkManaged(file, file.getPkValue())) {
                quit(file, info.getDate("enddate"), info.getLong("quittype"), info.getString("quitreason"));
            }
        }
    }
}
