// Stand-in for the platform class kd.bos.entity.AnchorItems: an anchor to a panel of a form, with its caption.
package kd.bos.entity;

import java.util.List;

public class AnchorItems {
    private final String target;
    private String caption;
    private final List<AnchorItems> children;

    public AnchorItems(String target, String caption, List<AnchorItems> children) {
        this.target = target;
        this.caption = caption;
        this.children = children;
    }

    public String getTarget() {
        return target;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<AnchorItems> getChildren() {
        return children;
    }
}
