package kd.sihc.soebs.business.domain.cadrecv.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads the person data a cadre resume is filled from: for each source entity that a resume view
 * configuration (soebs_viewconf) names, the cadre's rows with the source fields named for it.
 */
public final class CadreFieldExternalService {

    private CadreFieldExternalService() {
    }

    /**
     * @return source entity -> field -> value for an entity with one row of the cadre's person, or a list of
     * such maps for several rows; empty when the cadre file is not found
     */
    public static Map<String, Object> getCadreResumeSource(long cadreFileId) {
        Map<String, Object> source = new HashMap<>();
        DynamicObject cadreFile = new HRBaseServiceHelper("soebs_cadrefile").loadDynamicObject(new QFilter("id", "=", cadreFileId));
        if (cadreFile == null) {
            return source;
        }
        Map<String, Set<String>> sourceFields = new LinkedHashMap<>();
        for (DynamicObject conf : new HRBaseServiceHelper("soebs_viewconf").loadDynamicObjectArray(new QFilter[0])) {
            for (DynamicObject field : conf.getDynamicObjectCollection("entryentity")) {
                for (DynamicObject s : field.getDynamicObjectCollection("sourceentry")) {
                    sourceFields.computeIfAbsent(s.getString("sourceentity"), k -> new LinkedHashSet<>()).add(s.getString("sourcefield"));
                }
            }
        }
        QFilter personFilter = new QFilter("person", "=", cadreFile.getLong("person.id"));
        sourceFields.forEach((entity, fields) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (DynamicObject row : new HRBaseServiceHelper(entity).loadDynamicObjectArray(personFilter.toArray())) {
                Map<String, Object> values = new HashMap<>();
                fields.forEach(f -> values.put(f, row.get(f)));
                rows.add(values);
            }
            source.put(entity, rows.size() == 1 ? rows.get(0) : rows);
        });
        return source;
    }
}
