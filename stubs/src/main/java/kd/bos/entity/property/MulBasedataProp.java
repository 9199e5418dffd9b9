// Stand-in for the platform class kd.bos.entity.property.MulBasedataProp: a multi-select basedata field of an entity.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class MulBasedataProp extends FieldProp {
    public MulBasedataProp(String name, JSONObject definition) {
        super(name, definition);
    }

    /** The base data entity the field picks from. */
    public String getBaseEntityId() {
        return definition().getString("entity");
    }
}
