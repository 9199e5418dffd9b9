package kd.sihc.soebs.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Queries on cadre files.
 */
public class CadreFileQueryService {

    /**
     * @return whether the file has changed since a page showed it: it is gone, or a newer version has replaced it
     */
    public Boolean getCadreFileChanged(String entityNumber, Long fileId) {
        DynamicObject file = HRBaseServiceHelper.create(entityNumber).queryOne(fileId);
        return file == null || !file.getBoolean("iscurrentversion");
    }
}
