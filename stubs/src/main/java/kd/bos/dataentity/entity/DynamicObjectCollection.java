// Stand-in for the platform class kd.bos.dataentity.entity.DynamicObjectCollection: the rows of an entry or a query.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
    private final String rowEntity;

    public DynamicObjectCollection() {
        this("");
    }

    /** Stand-in constructor: rows of the given entity ("entity.entry" for entry rows). */
    public DynamicObjectCollection(String rowEntity) {
        this.rowEntity = rowEntity;
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent, Collection<DynamicObject> rows) {
        this(type.getName());
        addAll(rows);
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowEntity);
        add(row);
        return row;
    }

    public DynamicObjectType getDynamicObjectType() {
        return new DynamicObjectType(rowEntity);
    }
}
