package kd.sihc.soebs.business.domain.cadrefile;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * Domain service of the cadre file snapshots (soebs_cadrefilesnap), served by ServiceFactory.
 */
public class CadreFileSnapDomainService {

    private static final HRBaseServiceHelper SNAP_HELPER = new HRBaseServiceHelper("soebs_cadrefilesnap");

    /**
     * Saves one snapshot per cadre file: a copy of the file's values under a new id, with the create source, the
     * quit type and reason and, when one is given, the end date of the file's entry in snapInfos.
     *
     * @param cadreFiles the files
     * @param snapInfos  what each snapshot records beside the file, by file id
     * @return the snapshots' ids
     */
    public Object[] createCadreFileSnap(List<DynamicObject> cadreFiles, Map<Long, CadreFileSnapBO> snapInfos) {
        DynamicObject[] snaps = new DynamicObject[cadreFiles.size()];
        for (int i = 0; i < snaps.length; i++) {
            DynamicObject file = cadreFiles.get(i);
            CadreFileSnapBO snapInfo = snapInfos.get(file.getLong("id"));
            snaps[i] = SNAP_HELPER.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(file, snaps[i], true);
            snaps[i].set("id", null);
            snaps[i].set("createsource", snapInfo.getCreateSource());
            snaps[i].set("quittype", snapInfo.getQuitTypeId());
            snaps[i].set("quitreason", snapInfo.getQuitReason());
            if (snapInfo.getEndDate() != null) {
                snaps[i].set("enddate", snapInfo.getEndDate());
            }
        }
        return SNAP_HELPER.save(snaps);
    }
}
