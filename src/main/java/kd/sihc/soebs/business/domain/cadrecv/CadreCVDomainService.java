package kd.sihc.soebs.business.domain.cadrecv;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Reads cadre resumes (soebs_cadrecv): the current resume of a cadre and its archived versions.
 */
public interface CadreCVDomainService {

    /**
     * @return the resume with this id, with its entries, or null when there is none
     */
    DynamicObject getCadreCVById(Long id);

    /**
     * @return the current resume of a cadre file, or null when the file has none
     */
    DynamicObject getCadreCVByCadreFileId(Long cadreFileId);
}
