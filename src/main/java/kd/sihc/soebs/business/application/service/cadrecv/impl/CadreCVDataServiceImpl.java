/*
 * Loads a cadre file, finds or creates its CV, and writes onto it the cadre file id, person id,
 * full name and birthday before saving. A missing cadre file ends the call with nothing written.
 */
package kd.sihc.soebs.business.application.service.cadrecv.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.cadrecv.CadreCVDataService;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDomainService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreCVDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * Writes a cadre file's CV: the file's person with the person's current name and birthday (hrpi_person).
 */
public class CadreCVDataServiceImpl implements CadreCVDataService {

    @Override
    public void saveOrUpdateCadreCV(Long cadreFileId) {
        DynamicObject file = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObject(cadreFileId);
        if (file == null) {
            return;
        }
        HRBaseServiceHelper cvHelper = HRBaseServiceHelper.create("soebs_cadrecv");
        DynamicObject cv = ServiceFactory.getService(CadreCVDomainServiceImpl.class).getCadreCVByCadreFileId(cadreFileId);
        if (cv == null) {
            cv = cvHelper.generateEmptyDynamicObject();
            // Only a newly created CV is marked current; an existing one keeps its own version
            // flag.
            cv.set("iscurrentversion", true);
        }
        DynamicObject person = HRBaseServiceHelper.create("hrpi_person").loadDynamicObject(file.getLong("person.id"));
        // When hrpi_person has no row for the file's person id, the person reference on the cadre
        // file itself supplies the id, name and birthday.
        person = person == null ? file.getDynamicObject("person") : person;
        cv.set("cadrefileid", cadreFileId);
        cv.set("person", person.getLong("id"));
        cv.set("fullname", person.getString("name"));
        cv.set("birthday", person.getDate("birthday"));
        cvHelper.saveOne(cv);
    }
}
