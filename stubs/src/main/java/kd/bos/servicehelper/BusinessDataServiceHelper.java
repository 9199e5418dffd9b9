// Stand-in for the platform class kd.bos.servicehelper.BusinessDataServiceHelper: loads whole rows from the store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return Store.get().load(entityName, pk);
    }

    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        // selectFields is ignored here, so whole rows come back; the platform loads only the
        // listed fields.
        return Store.get().query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    /** The rows passing the filters, by pk. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entityName, selectFields, filters)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }
}
