// Stand-in for the platform class kd.bos.list.events.BuildTreeListFilterEvent: a tree list builds the filter of a node.
package kd.bos.list.events;

import java.util.EventObject;

public class BuildTreeListFilterEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final Object nodeId;

    public BuildTreeListFilterEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }
}
