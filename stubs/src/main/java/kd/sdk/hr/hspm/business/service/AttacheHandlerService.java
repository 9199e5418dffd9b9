// Stand-in for another application's class kd.sdk.hr.hspm.business.service.AttacheHandlerService: ends a person-file
// dialog after its save: a saved record goes back to the parent and the dialog closes, a failed save stays open with
// its message.
package kd.sdk.hr.hspm.business.service;

import java.util.Map;

import kd.bos.form.IFormView;

public class AttacheHandlerService {
    private static final AttacheHandlerService INSTANCE = new AttacheHandlerService();

    public static AttacheHandlerService getInstance() {
        return INSTANCE;
    }

    public void closeView(IFormView view, Map<String, Object> result, IFormView parentView) {
        if (Boolean.TRUE.equals(result.get("success"))) {
            view.returnDataToParent(result);
            view.close();
        } else {
            view.showErrorNotification(String.valueOf(result.get("message")));
        }
    }
}
