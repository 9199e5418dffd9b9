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
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;

/**
 * Operation generation of soebs_intopoolperson: creates the backup-cadre file (soebs_bakcadrefile) of each selected
 * person waiting to enter the pool, an effective current version on the employee's current main position (the
 * position recorded on the person when the employee has none), with its first period built from the person's report,
 * research, talk, review and party-committee records, and marks the person generated (filestatus 1). A person
 * generated before, or whose employee already has an effective file, fails with a message "full name：reason".
 */
public class GenerateBakCadreFileOpPlugin extends AbstractOperationServicePlugIn {

    private static final String[] POSITION_FIELDS = {"company", "adminorg", "position", "job", "depemp"};

    private static final String[] COPIED_FIELDS = {"employee", "org", "manageorg", "idensubject", "idestartdate", "reportorg"};

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        HRBaseServiceHelper fileHelper = HRBaseServiceHelper.create("soebs_bakcadrefile");
        List<DynamicObject> generated = new ArrayList<>();
        for (DynamicObject person : e.getDataEntities()) {
            String error = "1".equals(person.getString("filestatus"))
                    ? ResManager.loadKDString("该人员已生成过后备干部档案信息。", "GenerateBakCadreFileOpPlugin_0", "sihc-soebs-formplugin", new Object[0])
                    : BakCadreFileService.queryEffectBakCadreFileByPerson(person.getLong("employee.id")).length > 0
                    ? ResManager.loadKDString("该人员已有生效中的后备干部档案。", "GenerateBakCadreFileOpPlugin_1", "sihc-soebs-formplugin", new Object[0])
                    : null;
            if (error != null) {
                getOperationResult().addErrorInfo(new OperateErrorInfo(person.getPkValue(), person.getString("fullname") + "：" + error));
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
            DynamicObject period = BakCadrePeroidService.createPeroid(person, id);
            period.set("idestartdate", person.get("idestartdate"));
            HRBaseServiceHelper.create("soecs_bakcadreperiod").saveOne(period);
            person.set("filestatus", "1");
            generated.add(person);
        }
        HRBaseServiceHelper.create("soebs_intopoolperson").save(generated.toArray(new DynamicObject[0]));
    }
}
