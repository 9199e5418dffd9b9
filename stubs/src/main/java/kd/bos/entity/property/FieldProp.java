// Stand-in for the platform class kd.bos.entity.property.FieldProp: a field of an entity, with its must-input flag.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty {
    public FieldProp(String name, JSONObject definition) {
        super(name, definition);
    }

    /** Written into the shared metadata ("mustInput"), which the operation service checks. */
    public void setMustInput(boolean mustInput) {
        definition().put("mustInput", mustInput);
    }

    public boolean isMustInput() {
        return Boolean.TRUE.equals(definition().getBoolean("mustInput"));
    }
}
