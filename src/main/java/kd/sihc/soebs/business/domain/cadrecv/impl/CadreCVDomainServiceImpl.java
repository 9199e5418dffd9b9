/*
 * Loads cadre resumes from soebs_cadrecv, either by id or by cadre file; the lookup by file takes
 * only the current version.
 */
package kd.sihc.soebs.business.domain.cadrecv.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDomainService;

/**
 * Reads cadre resumes from soebs_cadrecv.
 */
public class CadreCVDomainServiceImpl implements CadreCVDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soebs_cadrecv");

    @Override
    public DynamicObject getCadreCVById(Long id) {
        return HELPER.loadDynamicObject(new QFilter("id", "=", id));
    }

    @Override
    public DynamicObject getCadreCVByCadreFileId(Long cadreFileId) {
        // Both filters must hold, so older resume versions of the same cadre file are skipped and
        // only the current one comes back.
        return HELPER.loadDynamicObject(new QFilter[] {new QFilter("cadrefileid", "=", cadreFileId),
            new QFilter("iscurrentversion", "=", true)});
    }
}
