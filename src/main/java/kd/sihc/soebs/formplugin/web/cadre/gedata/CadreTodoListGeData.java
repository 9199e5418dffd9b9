/*
 * Builds one to-do record per person selected in the form's multi-person field and hands the whole
 * batch to the cadre to-do list domain service when a button whose key contains "buttonap" is
 * clicked. Header values are copied unchanged into every record: manage org, org, cadre category,
 * employment relation type, labor relation status, event source and to-do type. Person-specific
 * ids come from each selected row, and the person index id is looked up in hrpi_person for each
 * person.
 */
package kd.sihc.soebs.formplugin.web.cadre.gedata;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreTodoListDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public class CadreTodoListGeData extends HRDataBaseEdit {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration the click handler below is never called for the button.
        this.addClickListeners("buttonap");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // The match uses contains rather than equals, so any control whose key includes "buttonap"
        // starts the batch creation.
        if (key.contains("buttonap")){
            /*获取下方分录中人员（用于创建待办列表数据）*/
            IDataModel model = this.getModel();
            // The true argument asks for the data entity together with its entry data, so the
            // multi-person collection below is filled.
            DynamicObject dataEntity = model.getDataEntity(true);
            List<Map<String, Object>> list = new ArrayList<>(10);
            DynamicObjectCollection mulpersonfield = dataEntity.getDynamicObjectCollection("mulpersonfield");
            Object manageorg = dataEntity.get("manageorg");
            Object org = dataEntity.get("org");
            Object cadrecategory = dataEntity.get("cadrecategory");
            Object emprelationtype = dataEntity.get("emprelationtype");
            Object laborrelstatus = dataEntity.get("laborrelstatus");
            Object eventsource = dataEntity.get("eventsource");
            Object todotype = dataEntity.get("todotype");
            for (DynamicObject dynamicObject : mulpersonfield) {
                // Each multi-select row wraps the chosen record in fbasedataid; rows with nothing
                // selected are skipped and add no record.
                DynamicObject fbasedataid = dynamicObject.getDynamicObject("fbasedataid");
                if (HRObjectUtils.isEmpty(fbasedataid)) {
                    continue;
                }
                Map<String, Object> map = new HashMap<>(16);
                DynamicObject person = fbasedataid.getDynamicObject("person");
                // The selected record must have adminorg and employee set, because both are
                // dereferenced directly to read their ids.
                Object adminorg = fbasedataid.getDynamicObject("adminorg").get("id");
                Object employee = fbasedataid.getDynamicObject("employee").get("id");
                Object depemp = fbasedataid.get("id");
                Object id = person.get("id");
                Object name = person.get("name");
                Object number = person.get("number");
                QFilter qFilter = new QFilter("id", "=", id);
                // One query runs per selected person. The code reads query[0], so the person id
                // must exist in hrpi_person for the loop to continue.
                DynamicObject[] query = HRBaseServiceHelper.create("hrpi_person").query("personindexid", qFilter.toArray());
                Object personindexid = query[0].get("personindexid");
                map.put("depemp", depemp);
                map.put("adminorg", adminorg);
                map.put("employee", employee);
                map.put("person", id);
                map.put("pid", personindexid);
                map.put("name", name);
                map.put("number", number);
                map.put("manageorg", manageorg);
                map.put("org", org);
                map.put("cadrecategory", cadrecategory);
                map.put("emprelationtype", emprelationtype);
                map.put("laborrelstatus", laborrelstatus);
                map.put("eventsource", eventsource);
                map.put("todotype", todotype);
                list.add(map);
            }
            // All records are created in one call after the loop. If every row was skipped, an
            // empty list is passed.
            ServiceFactory.getService(CadreTodoListDomainServiceImpl.class).create(list);
        }
    }


}
