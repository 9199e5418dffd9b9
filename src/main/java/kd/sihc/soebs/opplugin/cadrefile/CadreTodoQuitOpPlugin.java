package kd.sihc.soebs.opplugin.cadrefile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Operation cadrequit of soebs_cadretodolist: quits the current cadre file of each to-do's person and marks the to-do
 * handled (operatestatus 2). The option holds one variable per to-do pid: a JSON object with quittype (id) and
 * quitreason.
 */
public class CadreTodoQuitOpPlugin extends AbstractCadreFileOpPlugin {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject todo : e.getDataEntities()) {
            JSONObject info = JSON.parseObject(getOption().getVariableValue(todo.getString("pid"), "{}"));
            DynamicObject file = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObject(new QFilter[] {
                new QFilter("pid", "=", todo.getLong("pid")), new QFilter("iscurrentversion", "=", "1")});
            if (checkManaged(file, todo.getPkValue())) {
                quit(file, null, info.getLong("quittype"), info.getString("quitreason"));
                todo.set("operatestatus", "2");
                HRBaseServiceHelper.create("soebs_cadretodolist").saveOne(todo);
            }
        }
    }
}
