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

    /** The field's caption ("name" in metadata, else its key), kept in the shared metadata so a change lasts. */
    @Override
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        if (!(definition.get("displayName") instanceof kd.bos.dataentity.entity.LocaleString)) {
            definition.put("displayName", new kd.bos.dataentity.entity.LocaleString(
                    definition.getString("name") == null ? name : definition.getString("name")));
        }
        return (kd.bos.dataentity.entity.LocaleString) definition.get("displayName");
    }

    /** Stand-in: the field's metadata (type, entity, items...). */
    public JSONObject definition() {
        return definition;
    }
}
