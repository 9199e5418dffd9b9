// Stand-in for the platform class kd.bos.entity.property.BasedataProp: a basedata field of an entity.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class BasedataProp extends FieldProp {
    public BasedataProp(String name, JSONObject definition) {
        super(name, definition);
    }
}
