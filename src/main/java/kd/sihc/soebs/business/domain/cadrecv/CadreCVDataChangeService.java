package kd.sihc.soebs.business.domain.cadrecv;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.cadrecv.impl.ViewConfServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.dto.response.viewconf.ViewConfFieldVal;

/**
 * Records the resume fields changed by hand: before a resume (soebs_cadrecv) is saved, each field of its
 * view configuration whose value differs from the stored resume is added to diffjson, a JSON array of
 * field numbers, so that the values taken from the person's data are known to be overwritten.
 */
public class CadreCVDataChangeService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soebs_cadrecv");

    public void handleDataChange(DynamicObject cadreCV) {
        DynamicObject stored = HELPER.loadDynamicObject(new QFilter("id", "=", cadreCV.getPkValue()));
        if (stored == null) {
            return;
        }
        String diffJson = cadreCV.getString("diffjson");
        Set<String> changed = new LinkedHashSet<>(diffJson == null || diffJson.isEmpty()
                ? new LinkedHashSet<>() : JSON.parseArray(diffJson, String.class));
        for (ViewConfFieldVal field : ServiceFactory.getService(ViewConfServiceImpl.class)
                .getViewConfById(cadreCV.getLong("viewconfid")).getViewConfFieldValList()) {
            String key = field.getFieldNumber();
            if (!Objects.equals(plain(cadreCV.get(key)), plain(stored.get(key)))) {
                changed.add(key);
            }
        }
        cadreCV.set("diffjson", JSON.toJSONString(changed));
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value == null || "".equals(value) ? null : value.toString();
    }
}
