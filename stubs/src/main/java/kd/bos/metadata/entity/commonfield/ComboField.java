// Stand-in for the platform class kd.bos.metadata.entity.commonfield.ComboField: a combo field with its items.
package kd.bos.metadata.entity.commonfield;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.entity.EntityItem;

public class ComboField extends EntityItem<Object> {
    private final List<ComboItem> items = new ArrayList<>();

    public List<ComboItem> getItems() {
        return items;
    }
}
