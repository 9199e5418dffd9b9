// Stand-in for the platform class kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: a field of an entity's metadata.
package kd.bos.dataentity.metadata.dynamicobject;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final JSONObject definition;

    public DynamicProperty(String name, JSONObject definition) {
        this.name = name;
        this.definition = definition == null ? new JSONObject() : definition;
    }

    @Override
    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return definition.get("default");
    }

    /** Stand-in: the field's metadata (type, entity, items...). */
    public JSONObject definition() {
        return definition;
    }
}
