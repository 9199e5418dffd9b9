package kd.sihc.soebs.business.formservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;

/**
 * Hands a file snapshot to the pages of the multi-view file page: the flag
 * "cadre_file_snap_flag" = "1" and, in "cadre_file_snap_data", the JSON of the snapshotted rows
 * by entity number: {entity: [{"entityFid": row id, "entityFBoid": row boid}, ...]}.
 */
public final class SoeBsMultiViewSnapHelper {

    private SoeBsMultiViewSnapHelper() {
    }

    /**
     * Puts the rows recorded by the backup-cadre file snapshot (soebs_bakcadrefilesnap, entry
     * snapentry: entitynumber, entityfid, entityfboid) on the page's parameter.
     */
    public static void setBakFileSnapData(Long snapId, FormShowParameter formShowParameter) {
        DynamicObject snap = HRBaseServiceHelper.create("soebs_bakcadrefilesnap").loadDynamicObject(snapId);
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        for (DynamicObject row : snap.getDynamicObjectCollection("snapentry")) {
            Map<String, Object> bo = new LinkedHashMap<>(2);
            bo.put("entityFid", row.getLong("entityfid"));
            bo.put("entityFBoid", row.getLong("entityfboid"));
            data.computeIfAbsent(row.getString("entitynumber"), k -> new ArrayList<>()).add(bo);
        }
        formShowParameter.setCustomParam("cadre_file_snap_flag", "1");
        formShowParameter.setCustomParam("cadre_file_snap_data", JSON.toJSONString(data));
    }

    public static boolean isFileSnap(FormShowParameter formShowParameter) {
        return "1".equals(formShowParameter.getCustomParam("cadre_file_snap_flag"));
    }

    /**
     * @return the snapshotted rows on the page's parameter by entity number; empty when it carries none
     */
    public static Map<String, List<CadreFileSnapDataBo>> getFormParameterFileSnapData(FormShowParameter formShowParameter) {
        String json = formShowParameter.getCustomParam("cadre_file_snap_data");
        return json == null ? new HashMap<>() : JSON.parseObject(json, new TypeReference<Map<String, List<CadreFileSnapDataBo>>>() {
        });
    }
}
