// Stand-in for the HR platform class kd.hr.hbp.business.servicehelper.HRBaseServiceHelper: reads and writes one
// entity's rows in the store.
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    /** The stored rows passing the filters, whole (basedata as objects), in the order given. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    /**
     * The selectFields argument is ignored here, so every row comes back whole with all its
     * properties. The platform loads only the selected properties, so code that reads an
     * unselected field works against this stub but not against the platform.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Store.get().query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /** Flat rows with only the selected columns, keyed by their select strings ("id,person.name"). */
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection out = new DynamicObjectCollection(entityName);
        for (DynamicObject row : Store.get().query(entityName, filters, orderBy)) {
            DynamicObject picked = new DynamicObject(entityName);
            for (String field : selectFields.split(",")) {
                String[] alias = field.trim().split("\\s+(?i:as)\\s+|\\s+");
                picked.set(alias[alias.length - 1], kd.bos.stub.Values.unwrap(Store.first(row, alias[0])));
            }
            out.add(picked);
        }
        return out;
    }

    /** The first stored row passing the filters, whole, or null. */
    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Store.get().query(entityName, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(selectFields, filter == null ? null : filter.toArray());
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return Store.get().load(entityName, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return Store.get().load(entityName, pk);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return loadDynamicObjectArray(filters);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy) {
        return Store.get().query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("", filter);
    }

    public DynamicObject loadDynamicObject(Object pk) {
        return Store.get().load(entityName, pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.get().query(entityName, filters, null).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters, String orderBy) {
        return Store.get().query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter("id", "in", pks).toArray());
    }

    public boolean isExists(QFilter filter) {
        return !Store.get().query(entityName, filter.toArray(), null).isEmpty();
    }

    public boolean isExists(Object pk) {
        return Store.get().load(entityName, pk) != null;
    }

    public Object saveOne(DynamicObject object) {
        return Store.get().save(entityName, object).get(0);
    }

    public Object[] save(DynamicObject[] objects) {
        return Store.get().save(entityName, objects).toArray();
    }

    public Object[] update(DynamicObject[] objects) {
        return save(objects);
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.get().delete(entityName, filters);
    }
}
