// Stand-in for the platform class kd.bos.form.control.TreeView: a tree control with checkable nodes; the host facade
// checks a node as a user would (check), which checks or unchecks its descendants too and tells the listeners, and
// clicks a node (nodeClick).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.form.FormView;

/**
 * Keeps the checked ids and the focused node in its own fields. It also has host actions (check,
 * nodeClick, focused, isChecked) that the platform control does not offer.
 */
public class TreeView extends Control {
    private final List<TreeNode> roots = new ArrayList<>();
    private final Set<String> checked = new LinkedHashSet<>();
    private final List<TreeNodeCheckListener> listeners = listeners();
    private final List<TreeNodeClickListener> clickListeners = listeners();
    private String focused;

    public void addTreeNodeCheckListener(TreeNodeCheckListener listener) {
        listeners.add(listener);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    /** Host action: the user clicks a node. */
    public void nodeClick(Object nodeId) {
        ((FormView) view).request();
        ((FormView) view).print("tree " + key + " click " + nodeId);
        TreeNodeEvent event = new TreeNodeEvent(this, nodeId);
        new ArrayList<>(clickListeners).forEach(l -> l.treeNodeClick(event));
    }

    public void addNode(TreeNode node) {
        roots.add(node);
    }

    public void checkNodes(List<TreeNode> nodes) {
        nodes.forEach(n -> checked.add(n.getId()));
    }

    public void uncheckNodes(List<String> ids) {
        checked.removeAll(ids);
    }

    public void expand(String nodeId) {
        ((FormView) view).print("tree " + key + " expand " + nodeId);
    }

    public void showNode(String nodeId) {
        ((FormView) view).print("tree " + key + " show " + nodeId);
    }

    public void focusNode(TreeNode node) {
        focused = node.getId();
        ((FormView) view).print("tree " + key + " focus " + node.getId() + " " + node.getText());
    }

    public TreeState getTreeState() {
        return new TreeState(new ArrayList<>(checked));
    }

    /** Host action: the user checks (or unchecks) a node; its descendants follow. */
    public void check(String nodeId, boolean value) {
        ((FormView) view).request();
        TreeNode node = find(roots, nodeId);
        List<String> ids = new ArrayList<>();
        collect(node, ids);
        if (value) {
            checked.addAll(ids);
        } else {
            checked.removeAll(ids);
        }
        TreeNodeCheckEvent event = new TreeNodeCheckEvent(this, nodeId);
        new ArrayList<>(listeners).forEach(l -> l.treeNodeCheck(event));
    }

    public String focused() {
        return focused;
    }

    public boolean isChecked(String nodeId) {
        return checked.contains(nodeId);
    }

    private static TreeNode find(List<TreeNode> nodes, String id) {
        for (TreeNode n : nodes == null ? new ArrayList<TreeNode>() : nodes) {
            TreeNode found = id.equals(n.getId()) ? n : find(n.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(TreeNode node, List<String> ids) {
        ids.add(node.getId());
        if (node.getChildren() != null) {
            node.getChildren().forEach(c -> collect(c, ids));
        }
    }

    /** The tree's client state: which nodes are checked. */
    public static class TreeState {
        private final List<String> checkedNodeIds;

        public TreeState(List<String> checkedNodeIds) {
            this.checkedNodeIds = checkedNodeIds;
        }

        public List<String> getCheckedNodeIds() {
            return checkedNodeIds;
        }
    }
}
