// Stand-in for the platform class kd.bos.ext.form.control.AnchorControl: a bar of anchors to a form's panels.
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.AnchorItems;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class AnchorControl extends Control {
    private final List<AnchorItems> items = new ArrayList<>();
    private boolean highlight;

    /**
     * Prints the anchors through the view; the platform control sends them to the client instead.
     */
    public void addItems(List<AnchorItems> added) {
        items.addAll(added);
        ((FormView) view).print("anchors " + key + " " + added.stream().map(i -> i.getTarget() + "=" + i.getCaption())
                .collect(Collectors.toList()));
    }

    public List<AnchorItems> getItems() {
        return items;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }
}
