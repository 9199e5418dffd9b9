package kd.sihc.soebs.opplugin.bakcadre;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.id.ID;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;

/**
 * Operation generation of soebs_intopoolperson: creates the backup-cadre file (soebs_bakcadrefile) of each selected
 * person waiting to enter the pool, an effective current version on the employee's current main position (the
 * position recorded on the person when the employee has none), and marks the person generated (filestatus 1). A
 * person generated before fails with a message "full name：reason".
 */
public class GenerateBakCadreFileOpPlugin extends AbstractOperationServicePlugIn {

    private static final String[] POSITION_FIELDS = {"company", "adminorg", "position", "job", "depemp"};

    private static final String[] COPIED_FIELDS = {"employee", "org", "manageorg", "idensubject", "idestartdate", "reportorg"};

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        HRBaseServiceHelper fileHelper = HRBaseServiceHelper.create("soebs_bakcadrefile");
        List<DynamicObject> generated = new ArrayList<>();
        for (DynamicObject person : e.getDataEntities()) {
            if ("1".equals(person.getString("filestatus"))) {
                getOperationResult().addErrorInfo(new OperateErrorInfo(person.getPkValue(), person.getString("fullname") + "："
                        + ResManager.loadKDString("该人员已生成过后备干部档案信息。", "GenerateBakCadreFileOpPlugin_0", "sihc-soebs-formplugin", new Object[0])));
                continue;
            }
            DynamicObject[] mainPos = SihcEmpPosOrgRelService.getInstance()
                    .queryMainPosByEmployee(Collections.singletonList(person.getLong("employee.id")));
            DynamicObject file = fileHelper.generateEmptyDynamicObject();
            long id = ID.genLongId();
            file.set("id", id);
            file.set("boid", id);
            file.set("person", person.getLong("employee.person.id"));
            for (String field : COPIED_FIELDS) {
                file.set(field, person.get(field));
            }
            for (String field : POSITION_FIELDS) {
                file.set(field, (mainPos.length > 0 ? mainPos[0] : person).get(field));
            }
            file.set("stdposition", mainPos.length > 0 ? mainPos[0].get("stdposition") : person.get("stposition"));
            file.set("iscurrentversion", "1");
            file.set("datastatus", "1");
            file.set("businessstatus", "1");
            fileHelper.saveOne(file);
            person.set("filestatus", "1");
            generated.add(person);
        }
        HRBaseServiceHelper.create("soebs_intopoolperson").save(generated.toArray(new DynamicObject[0]));
    }
}
