package kd.sihc.soebs.business.application.service.bakcadre;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Writes the party-committee meeting information entered for persons waiting to enter the pool
 * (soebs_intopoolperson).
 */
public class TobeIntoPoolFileApplicationService {

    private static final TobeIntoPoolFileApplicationService INSTANCE = new TobeIntoPoolFileApplicationService();

    private static final String[] MEETING_FIELDS = {"meetsubject", "meettime", "meetlocation", "meetconclusion", "partyillustrate"};

    public static TobeIntoPoolFileApplicationService getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the meeting subject, time, location, conclusion and description of the single entry form onto the files.
     */
    public void updatePtyCmmteInfoSingle(List<DynamicObject> poolFiles, DynamicObject ptyCmmteForm) {
        for (DynamicObject file : poolFiles) {
            for (String field : MEETING_FIELDS) {
                file.set(field, ptyCmmteForm.get(field));
            }
        }
        save(poolFiles);
    }

    /**
     * Saves the meeting subject and time of the multi entry form onto the files, and each file's conclusion from the
     * form's row of that file (entryentity: id, results).
     */
    public void updatePtyCmmteInfoMulit(List<DynamicObject> poolFiles, DynamicObject ptyCmmteForm) {
        for (DynamicObject file : poolFiles) {
            file.set("meetsubject", ptyCmmteForm.get("meetsubject"));
            file.set("meettime", ptyCmmteForm.get("meettime"));
            for (DynamicObject row : ptyCmmteForm.getDynamicObjectCollection("entryentity")) {
                if (row.getLong("id") == file.getLong("id")) {
                    file.set("meetconclusion", row.get("results"));
                }
            }
        }
        save(poolFiles);
    }

    private void save(List<DynamicObject> poolFiles) {
        HRBaseServiceHelper.create("soebs_intopoolperson").save(poolFiles.toArray(new DynamicObject[0]));
    }
}
