// Stand-in for the platform class kd.bos.dataentity.entity.DataEntityState: which properties of an object hold business changes.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class DataEntityState implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Set<String> bizChanged = new LinkedHashSet<>();

    public void setBizChanged(String property, boolean changed) {
        if (changed) {
            bizChanged.add(property);
        } else {
            bizChanged.remove(property);
        }
    }

    /** Stand-in: the properties marked as business changes. */
    public Set<String> bizChanged() {
        return bizChanged;
    }
}
