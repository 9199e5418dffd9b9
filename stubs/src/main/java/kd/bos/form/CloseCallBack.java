// Stand-in for the platform class kd.bos.form.CloseCallBack: whom a closing child form calls back, with an action id.
package kd.bos.form;

import java.io.Serializable;

public class CloseCallBack implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient Object plugin;
    private final String className;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.className = plugin.getClass().getName();
        this.actionId = actionId;
    }

    public CloseCallBack(String className, String actionId) {
        this.plugin = null;
        this.className = className;
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getControllerClassName() {
        return className;
    }
}
