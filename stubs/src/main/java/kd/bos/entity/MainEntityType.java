// Stand-in for the platform class kd.bos.entity.MainEntityType: an entity's metadata.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.stub.Meta;

public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String number) {
        super(number);
    }

    public DynamicProperty getProperty(String name) {
        return new DynamicProperty(name, Meta.field(fullName(), name));
    }
}
