/*
 * Form plugin that drives three buttons off the multi-select person field "mulpersonfield", whose
 * rows each carry the selected record in "fbasedataid". "buttonap" builds an employee-cadre record
 * per selected row, saves them as new history versions and creates cadre files from parameter maps
 * built from the same rows and the form header, all under one transaction handle. "btn_select"
 * reports how many cadre files are current and have business status "1". "btn_updateempposorg"
 * switches current position-org relation rows with business status "0" to "1" for the selected
 * rows' ids.
 */
package kd.sihc.soebs.formplugin.web.cadre.bigdatatest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.control.Button;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.domain.cadrefile.impl.CadreFileDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * @Description 创建干部档案
 */
public class CreateCadreFilePlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener  {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // These three keys are the only ones click() acts on; each branch below compares the
        // button key against one of them.
        this.addClickListeners("buttonap", "btn_select", "btn_updateempposorg");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Button button = (Button) evt.getSource();
        HRBaseServiceHelper empcadreHelper = new HRBaseServiceHelper("hrpi_empcadre");
        List<DynamicObject> empCadreDOList = new ArrayList<>();
        // Rows with a null "fbasedataid" are skipped, so paramList and empCadreDOList stay the
        // same length and in the same order.
        if (button.getKey().equals("buttonap")) {
            DynamicObject dataEntity = getModel().getDataEntity();
            List<Map<String, Object>> paramList = new ArrayList<>();
            // Rows whose fbasedataid is null are skipped when collecting person ids and in the loop
            // below.
            MulBasedataDynamicObjectCollection dynamicObjects = (MulBasedataDynamicObjectCollection)this.getModel().getValue("mulpersonfield");
            // 按人员id查询员工干部信息
            List<Long> personIdList = dynamicObjects.stream()
                    .map((mulDy) -> mulDy.getDynamicObject("fbasedataid"))
                    .filter(Objects::nonNull)
                    .map((dy) -> dy.getLong("person_id"))
                    .collect(Collectors.toList());
            // Only current-version employee-cadre records ('1') for the selected persons are
            // loaded; each row is later matched to one of them by person id.
            DynamicObject[] existEmpCadreDOArr = empcadreHelper.loadDynamicObjectArray(new QFilter[]{new QFilter("person", "in", personIdList), new QFilter("iscurrentversion", "=", '1')});
            for (DynamicObject dynamicObject : dynamicObjects) {
                if (dynamicObject.getDynamicObject("fbasedataid") == null) {
                    continue;
                }
                Map<String, Object> map = new HashMap<>();
                paramList.add(map);
                DynamicObject fbasedataid =  dynamicObject.getDynamicObject("fbasedataid");
                // Every parameter map gets the same fixed org value, and the four header fields
                // further down are also shared by all rows; only the fields read from
                // "fbasedataid" differ per person.
                map.put("org", 100000L);
                map.put("company", getValue(fbasedataid, "company_id"));
                map.put("adminorg", getValue(fbasedataid, "adminorg_id"));
                map.put("position", getValue(fbasedataid, "position_id"));
                map.put("stdposition", getValue(fbasedataid, "stdposition_id"));
                map.put("job", getValue(fbasedataid, "job_id"));
                // "depemp" is the id of the selected record itself, while "pid" repeats the person
                // id under a second key.
                map.put("depemp", getValue(fbasedataid, "id"));
                map.put("employee", getValue(fbasedataid, "employee_id"));
                map.put("person", getValue(fbasedataid, "person_id"));
                map.put("pid", getValue(fbasedataid, "person_id"));
                map.put("manageorg", dataEntity.getLong(PropUtils.getIdDot("manageorg")));
                map.put("cadrecategory", dataEntity.getLong(PropUtils.getIdDot("cadrecategory")));
                map.put("emprelationtype", dataEntity.getLong(PropUtils.getIdDot("emprelationtype")));
                map.put("laborrelstatus", dataEntity.getLong(PropUtils.getIdDot("laborrelstatus")));
                // The first current record for the same person is picked. If one exists, it is
                // cloned into a new object with a fresh id; otherwise an empty employee-cadre
                // object is generated. For example, a person with no current cadre record gets a
                // blank object that only carries the fields set below.
                Optional<DynamicObject> first = Arrays.stream(existEmpCadreDOArr).filter(existEmpCadreDO -> existEmpCadreDO.getLong(PropUtils.getIdDot("person")) == ((Long)getValue(fbasedataid, "person_id"))).findFirst();
                DynamicObject empCadreDO = first.map(this::getCloneDataForHisModel).orElseGet(empcadreHelper::generateEmptyDynamicObject);
                empCadreDO.set("person", getValue(fbasedataid, "person_id"));
                empCadreDO.set("employee", getValue(fbasedataid, "employee_id"));
                // "startdate" and "bsed" both take the current time, and "enddate" takes the
                // system maximum date, so each new version is open-ended.
                empCadreDO.set("startdate", new Date());
                empCadreDO.set("enddate",HRDateTimeUtils.getSysMaxDate());
                empCadreDO.set("iscadre", "1");
                empCadreDO.set("cadretype", dataEntity.getLong(PropUtils.getIdDot("cadrecategory")));
                empCadreDO.set("bsed", new Date());
                empCadreDO.set("businessstatus","1");
                empCadreDO.set("depemp",getValue(fbasedataid,"id"));
                empCadreDOList.add(empCadreDO);
            }
            // The history save and the cadre-file creation share this handle, so an exception from
            // either call marks the whole unit for rollback.
            TXHandle txHandle =  TX.required();
            try {
                HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
                hisVersionParamBo.setHisDyns(empCadreDOList.toArray(new DynamicObject[0]));
                hisVersionParamBo.setEffImmediately(true);
                // The history change is requested as atomic and effective immediately, with the
                // save-version operation type set two lines below.
                hisVersionParamBo.setAtomicTrans(true);
                hisVersionParamBo.setEntityNumber(empcadreHelper.getEntityName());
                hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
                HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
                ServiceFactory.getService(CadreFileDomainServiceImpl.class).createCadreFile(paramList);
            } catch (Exception exception) {
                // Rethrown after the rollback, so the failure is shown instead of the notification
                // below.
                txHandle.markRollback();
                throw exception;
            } finally {
                // The handle is closed on both the normal and the exception path.
                if (txHandle != null) {
                    txHandle.close();
                }
            }
            // This is reached only when neither call threw.
            this.getView().showSuccessNotification("success!");
        }
        if (button.getKey().equals("btn_select")) {
            HRBaseServiceHelper cadreFileHelper = new HRBaseServiceHelper("soebs_cadrefile");
            // Only the id column is queried, because the result is used just for its length.
            DynamicObject[] dynamicObjects = cadreFileHelper.queryOriginalArray("id", new QFilter[]{new QFilter("iscurrentversion", "=", '1'), new QFilter("businessstatus", "=", "1")});
            this.getView().showSuccessNotification(String.format("query all：%s", dynamicObjects.length));
        }
        if (button.getKey().equals("btn_updateempposorg")) {
            MulBasedataDynamicObjectCollection dynamicObjects = (MulBasedataDynamicObjectCollection)this.getModel().getValue("mulpersonfield");
            // Raw id values of the selected records are collected, skipping rows whose
            // "fbasedataid" is null.
            List<Object> depEmpIdList = dynamicObjects.stream()
                    .map((mulDy) -> { return mulDy.getDynamicObject("fbasedataid"); })
                    .filter(Objects::nonNull)
                    .map(depEmp ->   depEmp.get("id") )
                    .collect(Collectors.toList());
            // Only "businessstatus" is selected, and only current rows still in status "0" that
            // belong to the selected records are returned. Each is flipped to "1" and saved back
            // through the same entity.
            DynamicObject[] objects = HRBaseServiceHelper.create("hrpi_empposorgrel").query("businessstatus", new QFilter[]{new QFilter("businessstatus", "=", "0"),new QFilter("iscurrentversion","=",'1'),new QFilter("depemp","in",depEmpIdList)});
            for (DynamicObject object : objects) {
                object.set("businessstatus","1");
            }
            HRBaseServiceHelper.create("hrpi_empposorgrel").save(objects);
        }
    }


    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Turning off the data-change check lets the form close without a prompt about unsaved
        // edits.
        e.setCheckDataChange(false);
    }

    /**
     * Copies every property of a loaded record into a new empty object of the same entity, then
     * clears "sourcevid" and assigns a newly generated id, so the clone does not reuse the loaded
     * record's identity.
     */
    private DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        String entityName = dynamicObject.getDataEntityType().getName();
        DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        clone.set("sourcevid", null);
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {

    }
    /**
     * Returns null when the object lacks the property, instead of reading a property that is not
     * on its type.
     */
    private Object getValue(DynamicObject dynamicObject ,String property) {
        if (dynamicObject.containsProperty(property)) {
            return dynamicObject.get(property);
        }
        return null;
    }

}
