// Stand-in for the platform class kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection: an entity's fields.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    private static final long serialVersionUID = 1L;

    public boolean containsKey(String name) {
        return stream().anyMatch(p -> p.getName().equals(name));
    }
}
