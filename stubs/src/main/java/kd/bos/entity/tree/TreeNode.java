// Stand-in for the platform class kd.bos.entity.tree.TreeNode: a tree control's node, a plain bean with its children.
package kd.bos.entity.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String parentid;
    private String id;
    private String text;
    private boolean isOpened;
    private List<TreeNode> children;

    public TreeNode() {
    }

    public TreeNode(String parentId, String id, String text) {
        this.parentid = parentId;
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /** This node and its descendants, depth first, whose text contains text; at most max of them, added to list. */
    public List<TreeNode> getTreeNodeListByText(List<TreeNode> list, String text, int max) {
        if (list.size() < max && this.text != null && this.text.contains(text)) {
            list.add(this);
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.getTreeNodeListByText(list, text, max);
            }
        }
        return list;
    }
}
