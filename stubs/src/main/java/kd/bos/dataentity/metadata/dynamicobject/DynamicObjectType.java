// Stand-in for the platform class kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity (or entry) by its number.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.stub.Meta;

public class DynamicObjectType implements IDataEntityType {
    private final String fullName;

    public DynamicObjectType(String fullName) {
        this.fullName = fullName;
    }

    /** The entity number, or the entry key for an entry row's type. */
    @Override
    public String getName() {
        return fullName.substring(fullName.lastIndexOf('.') + 1);
    }

    /** The fields the metadata names for this entity or entry. */
    @Override
    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        int dot = fullName.indexOf('.');
        com.alibaba.fastjson.JSONObject fields = Meta.of(dot < 0 ? fullName : fullName.substring(0, dot)).section("fields");
        if (dot >= 0) {
            com.alibaba.fastjson.JSONObject entry = fields.getJSONObject(getName());
            fields = entry == null || entry.getJSONObject("fields") == null ? new com.alibaba.fastjson.JSONObject() : entry.getJSONObject("fields");
        }
        for (String name : fields.keySet()) {
            properties.add(new DynamicProperty(name, fields.getJSONObject(name)));
        }
        return properties;
    }

    /** Stand-in: the entity number with the entry path ("entity.entry"). */
    public String fullName() {
        return fullName;
    }
}
