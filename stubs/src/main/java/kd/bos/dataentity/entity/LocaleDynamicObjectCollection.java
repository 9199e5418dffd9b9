// Stand-in for the platform class kd.bos.dataentity.entity.LocaleDynamicObjectCollection: a multilingual value as one
// row per locale ("localeid").
package kd.bos.dataentity.entity;

public class LocaleDynamicObjectCollection extends DynamicObjectCollection {
    private static final long serialVersionUID = 1L;

    public DynamicObject getOrCreateItemByLocaleId(String localeId) {
        for (DynamicObject row : this) {
            if (localeId.equals(row.getString("localeid"))) {
                return row;
            }
        }
        DynamicObject row = addNew();
        row.set("localeid", localeId);
        return row;
    }
}
