package kd.sihc.soebs.business.domain.cadrefile.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Domain service of the cadre files (soebs_cadrefile): creates the current, effective file of a person.
 */
public class CadreFileDomainServiceImpl {

    private static final HRBaseServiceHelper CADRE_FILE_HELPER = new HRBaseServiceHelper("soebs_cadrefile");

    /**
     * Creates one cadre file per map; each map holds the file's values by property (basedata as ids, "pid" the
     * person). A person who already has a current, effective file fails the whole call.
     *
     * @param paramList the files' values
     * @return the new files' ids
     */
    public Object[] createCadreFile(List<Map<String, Object>> paramList) {
        DynamicObject[] files = new DynamicObject[paramList.size()];
        for (int i = 0; i < files.length; i++) {
            Map<String, Object> param = paramList.get(i);
            QFilter current = new QFilter("pid", "=", param.get("pid")).and("iscurrentversion", "=", "1")
                    .and("datastatus", "=", "1");
            if (CADRE_FILE_HELPER.isExists(current)) {
                throw new IllegalStateException(String.format(ResManager.loadKDString("人员%s已有干部档案。",
                        "CadreFileDomainServiceImpl_0", "sihc-soebs-formplugin"), param.get("pid")));
            }
            DynamicObject file = CADRE_FILE_HELPER.generateEmptyDynamicObject();
            param.forEach(file::set);
            file.set("businessstatus", "1");
            file.set("iscurrentversion", "1");
            file.set("datastatus", "1");
            file.set("initstatus", "2");
            file.set("bsed", new Date());
            file.set("bsled", HRDateTimeUtils.getSysMaxDate());
            files[i] = file;
        }
        return CADRE_FILE_HELPER.save(files);
    }
}
