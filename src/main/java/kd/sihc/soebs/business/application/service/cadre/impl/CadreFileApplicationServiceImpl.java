package kd.sihc.soebs.business.application.service.cadre.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * The cadre file application service: hands the work to the domain services.
 */
public class CadreFileApplicationServiceImpl implements CadreFileApplicationService {

    @Override
    public void createCadreFileSnap(List<DynamicObject> cadreFiles, Map<Long, CadreFileSnapBO> snapInfos) {
        ServiceFactory.getService(CadreFileSnapDomainService.class).createCadreFileSnap(cadreFiles, snapInfos);
    }
}
