package kd.sihc.soebs.business.application.service.cadre;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;

/**
 * Application service of the cadre files, served by ServiceFactory.
 */
public interface CadreFileApplicationService {

    /**
     * Creates one snapshot per cadre file, with what snapInfos records for it (by file id).
     */
    void createCadreFileSnap(List<DynamicObject> cadreFiles, Map<Long, CadreFileSnapBO> snapInfos);

    /**
     * Sorts the cadre files by the sort rule configuration: their rulesortnum becomes their place.
     */
    void sortByRuleConfig();
}
