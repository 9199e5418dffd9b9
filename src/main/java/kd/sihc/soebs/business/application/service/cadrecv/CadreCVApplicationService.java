package kd.sihc.soebs.business.application.service.cadrecv;

/**
 * The cadre resume use cases of the resume pages.
 */
public interface CadreCVApplicationService {

    /**
     * Archives a resume as a version: a copy of the resume (soebs_cadrecv) with the version's name, number
     * and description, not the current version, holding the resume printed in its layout as its file (url).
     */
    void onFileCadreCV(Long cadreCVId, String name, String number, String description, String pageId);
}
