/*
 * Sorts list rows with system-preset entries first and, within each group, the most recently
 * created first, and hides the cardview control once new data is created.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import java.util.EventObject;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;

public class CadreFileQuitTypeListPluin extends QueryListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.setOrderBy("issyspreset desc,createtime desc");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        getView().setVisible(false, "cardview");
    }
}
