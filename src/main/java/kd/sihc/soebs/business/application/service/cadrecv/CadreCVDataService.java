package kd.sihc.soebs.business.application.service.cadrecv;

/**
 * Keeps cadre CVs (soebs_cadrecv) in step with the cadre files they belong to.
 */
public interface CadreCVDataService {

    /** Creates the CV of a cadre file, or brings its person data up to date. */
    void saveOrUpdateCadreCV(Long cadreFileId);
}
