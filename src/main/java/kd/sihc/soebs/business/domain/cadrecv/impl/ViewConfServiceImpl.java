/*
 * Turns one soebs_viewconf record into a ViewConfResDTO. Each entryentity row becomes a
 * ViewConfFieldVal that carries its sourceentry rows as ViewConfSourceVal objects, in stored
 * order.
 */
package kd.sihc.soebs.business.domain.cadrecv.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.cadrecv.IViewConfService;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfFieldVal;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfResDTO;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfSourceVal;

/**
 * Reads a resume view configuration from soebs_viewconf: one row of entry entryentity per field
 * (fieldnumber, viewname, visable, mustinput, validate), each with its sources in sub-entry sourceentry
 * (sourceentity, sourcefield).
 */
public class ViewConfServiceImpl implements IViewConfService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soebs_viewconf");

    @Override
    public ViewConfResDTO getViewConfById(Long id) {
        // The list starts empty, so a missing configuration still gives a DTO with no fields
        // rather than null.
        List<ViewConfFieldVal> fields = new ArrayList<>();
        DynamicObject conf = HELPER.loadDynamicObject(new QFilter("id", "=", id));
        if (conf != null) {
            for (DynamicObject row : conf.getDynamicObjectCollection("entryentity")) {
                List<ViewConfSourceVal> sources = new ArrayList<>();
                for (DynamicObject source : row.getDynamicObjectCollection("sourceentry")) {
                    sources.add(new ViewConfSourceVal(source.getString("sourceentity"), source.getString("sourcefield")));
                }
                // Fields keep the entryentity row order. The three flags are read with getBoolean
                // from visable, mustinput and validate.
                fields.add(new ViewConfFieldVal(row.getString("fieldnumber"), row.getString("viewname"),
                        row.getBoolean("visable"), row.getBoolean("mustinput"), row.getBoolean("validate"), sources));
            }
        }
        // The result is never null, so CadreCVDataChangeService can loop over
        // getViewConfFieldValList without a check.
        return new ViewConfResDTO(fields);
    }
}
