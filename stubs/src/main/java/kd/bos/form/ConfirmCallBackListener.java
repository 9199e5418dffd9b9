// Stand-in for the platform class kd.bos.form.ConfirmCallBackListener: which plugin a confirm box answers, with a callback id.
package kd.bos.form;

import java.io.Serializable;

public class ConfirmCallBackListener implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String callBackId;
    private final String className;

    public ConfirmCallBackListener(String callBackId, Object plugin) {
        this.callBackId = callBackId;
        this.className = plugin == null ? null : plugin.getClass().getName();
    }

    public ConfirmCallBackListener(String callBackId) {
        this(callBackId, null);
    }

    public String getCallBackId() {
        return callBackId;
    }

    public String getClassName() {
        return className;
    }
}
