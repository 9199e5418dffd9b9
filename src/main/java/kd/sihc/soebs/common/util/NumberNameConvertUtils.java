package kd.sihc.soebs.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Labels records as "name（number）" by id, to tell apart the records of a batch operation's
 * messages.
 */
public final class NumberNameConvertUtils {

    private NumberNameConvertUtils() {
    }

    /**
     * @param files files carrying a person
     * @return file id to "person name（person number）"
     */
    public static Map<Long, String> getNumberNameMap(DynamicObject[] files) {
        return getIdBllNoNameMap(files, "person.name", "person.number");
    }

    /**
     * @return record id to "name（number）" read from the given fields
     */
    public static Map<Long, String> getIdBllNoNameMap(DynamicObject[] records, String nameField, String numberField) {
        Map<Long, String> map = new HashMap<>(records.length);
        for (DynamicObject record : records) {
            map.put(record.getLong("id"), record.getString(nameField) + "（" + record.getString(numberField) + "）");
        }
        return map;
    }
}
