// Stand-in for the platform class kd.bos.entity.MainEntityType: an entity's metadata.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.stub.Meta;

public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String number) {
        super(number);
    }

    /** The header and entry fields by key: basedata as BasedataProp, others as FieldProp, over the shared metadata. */
    public java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> getAllFields() {
        java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> all = new java.util.LinkedHashMap<>();
        addFields(Meta.of(fullName()).section("fields"), all);
        return all;
    }

    private static void addFields(com.alibaba.fastjson.JSONObject fields, java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> all) {
        for (String key : fields.keySet()) {
            com.alibaba.fastjson.JSONObject def = fields.getJSONObject(key);
            if ("entry".equals(def.getString("type"))) {
                addFields(def.getJSONObject("fields") == null ? new com.alibaba.fastjson.JSONObject() : def.getJSONObject("fields"), all);
            } else {
                all.put(key, "basedata".equals(def.getString("type")) ? new kd.bos.entity.property.BasedataProp(key, def)
                        : "mulbasedata".equals(def.getString("type")) ? new kd.bos.entity.property.MulBasedataProp(key, def)
                        : new kd.bos.entity.property.FieldProp(key, def));
            }
        }
    }

    /**
     * Gives a property for any name, whether or not the metadata defines that field, whereas the
     * platform's entity type gives null for a name it has no property for.
     */
    public DynamicProperty getProperty(String name) {
        return new DynamicProperty(name, Meta.field(fullName(), name));
    }
}
