package kd.sihc.soebs.formplugin.web.cadre;

import kd.bos.form.IFormView;

/**
 * Clears the structure project that a structure-project F7 left in a list's page cache
 * ("fastFilterStructProjectId"), so that the HR data permission of the list's query is not
 * narrowed to that project.
 */
public final class CleanHrDataPermStructProjectId {

    private CleanHrDataPermStructProjectId() {
    }

    public static void cleanDataPermStructProjectId(IFormView view) {
        view.getPageCache().remove("fastFilterStructProjectId");
    }
}
