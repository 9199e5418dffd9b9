// Stand-in for the platform class kd.bos.mvc.bill.BillModel: the data model of a form, with its context variables.
package kd.bos.mvc.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.mvc.form.FormView;

public class BillModel extends AbstractFormDataModel {
    private final Map<String, Object> contextVariables = new HashMap<>();

    public BillModel(FormView view, String entity) {
        super(view, entity);
    }

    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }

    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }

    public void removeContextVariable(String key) {
        contextVariables.remove(key);
    }
}
