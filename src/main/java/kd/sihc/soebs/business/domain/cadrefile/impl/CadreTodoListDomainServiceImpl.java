package kd.sihc.soebs.business.domain.cadrefile.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Domain service of the cadre to-do records (soebs_cadretodolist).
 */
public class CadreTodoListDomainServiceImpl {

    private static final HRBaseServiceHelper TODO_HELPER = new HRBaseServiceHelper("soebs_cadretodolist");

    /**
     * Creates one pending to-do record (operatestatus "1") per map of values by property.
     *
     * @param list the records' values
     * @return the new records' ids
     */
    public Object[] create(List<Map<String, Object>> list) {
        DynamicObject[] todos = new DynamicObject[list.size()];
        for (int i = 0; i < todos.length; i++) {
            todos[i] = TODO_HELPER.generateEmptyDynamicObject();
            list.get(i).forEach(todos[i]::set);
            todos[i].set("operatestatus", "1");
        }
        return TODO_HELPER.save(todos);
    }
}
