// Stand-in for the platform class kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType: an entity (or entry) by its number.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityType;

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

    /** Stand-in: the entity number with the entry path ("entity.entry"). */
    public String fullName() {
        return fullName;
    }
}
