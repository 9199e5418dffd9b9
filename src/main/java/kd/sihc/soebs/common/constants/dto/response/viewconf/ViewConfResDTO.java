package kd.sihc.soebs.common.constants.dto.response.viewconf;

import java.util.List;

/**
 * A resume view configuration: how each configured field of the resume page shows.
 */
public class ViewConfResDTO {

    private final List<ViewConfFieldVal> viewConfFieldValList;

    public ViewConfResDTO(List<ViewConfFieldVal> viewConfFieldValList) {
        this.viewConfFieldValList = viewConfFieldValList;
    }

    public List<ViewConfFieldVal> getViewConfFieldValList() {
        return viewConfFieldValList;
    }
}
