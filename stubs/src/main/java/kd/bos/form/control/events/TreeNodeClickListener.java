// Stand-in for the platform interface kd.bos.form.control.events.TreeNodeClickListener.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
    void treeNodeClick(TreeNodeEvent e);
}
