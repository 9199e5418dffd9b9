// Stand-in for the platform class kd.bos.form.control.EntryGrid: the grid of an entry, with its selected rows.
package kd.bos.form.control;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];
    private final List<HyperLinkClickListener> hyperClickListeners = listeners();
    private final List<RowClickEventListener> rowClickListeners = listeners();

    public IDataModel getModel() {
        return view.getModel();
    }

    public String getEntryKey() {
        return key;
    }

    public EntryData getEntryData() {
        return new EntryData(getModel().getEntryEntity(key).toArray(new DynamicObject[0]));
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** Selects rows; the first becomes the entry's current row. */
    public void selectRows(int... rows) {
        this.selectRows = rows;
        if (rows.length > 0) {
            getModel().setEntryCurrentRowIndex(key, rows[0]);
        }
    }

    /** Selects rows and makes the focus row the entry's current row. */
    public void selectRows(int[] rows, int focusRow) {
        this.selectRows = rows;
        getModel().setEntryCurrentRowIndex(key, focusRow);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public List<RowClickEventListener> rowClickListeners() {
        return rowClickListeners;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    public List<HyperLinkClickListener> hyperClickListeners() {
        return hyperClickListeners;
    }

    /** Hides operation-column items on one row; the view keeps them as hidden keys "column.item[row]". */
    public void hideOperateItems(String column, int row, List<String> items) {
        for (String item : items) {
            view.setVisible(Boolean.FALSE, column + "." + item + "[" + row + "]");
        }
    }
}
