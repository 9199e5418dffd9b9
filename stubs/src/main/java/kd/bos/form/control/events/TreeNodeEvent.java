// Stand-in for the platform class kd.bos.form.control.events.TreeNodeEvent: a node of a tree view was clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TreeNodeEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object nodeId;

    public TreeNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
