// Stand-in for the platform class kd.bos.filter.CommonBaseDataFilterColumn: a common filter column with combo items.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonBaseDataFilterColumn extends FilterColumn {
    private List<ComboItem> comboItems = new ArrayList<>();
    private boolean multi;

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }
}
