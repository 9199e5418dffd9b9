// Stand-in for the platform class kd.bos.form.control.Label: a label whose text plugins set.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Label extends Control {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        ((FormView) view).print("label " + key + " = " + text);
    }
}
