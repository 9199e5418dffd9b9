// Stand-in for the platform interface kd.bos.form.control.events.TreeNodeCheckListener.
package kd.bos.form.control.events;

public interface TreeNodeCheckListener {
    void treeNodeCheck(TreeNodeCheckEvent evt);
}
