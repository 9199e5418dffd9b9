package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The recommendation and training row dialogs (soebs_recominfo_dg, soebs_traininfo_dg) of the backup-cadre
 * forms: shows the row's values its opener passes, and on OK returns its values, its data ("recomData" or
 * "trainData") and the opener's key_event_entry_row to the opener, then closes.
 */
public class KeyEventDialogPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        for (String field : this.getModel().getDataEntityType().getAllFields().keySet()) {
            if (params.containsKey(field)) {
                this.getModel().setValue(field, params.get(field));
            }
        }
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Map<String, Object> returnData = new HashMap<>(16);
        for (String field : this.getModel().getDataEntityType().getAllFields().keySet()) {
            returnData.put(field, this.getModel().getValue(field));
        }
        String formId = this.getView().getFormShowParameter().getFormId();
        returnData.put("soebs_recominfo_dg".equals(formId) ? "recomData" : "trainData", this.getModel().getDataEntity());
        returnData.put("key_event_entry_row", this.getView().getFormShowParameter().getCustomParam("key_event_entry_row"));
        this.getView().returnDataToParent(returnData);
        this.getView().close();
    }
}
