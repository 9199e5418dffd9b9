package kd.sihc.soebs.business.domain.cadrecv;

import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfResDTO;

/**
 * Reads the resume view configurations (soebs_viewconf) that say how the resume page shows each field.
 */
public interface IViewConfService {

    /**
     * @return the configuration with this id; one with no fields when there is none
     */
    ViewConfResDTO getViewConfById(Long id);
}
