// Stand-in for the platform class kd.bos.form.control.IFrame: a frame showing a page by its address.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class IFrame extends Control {
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
        ((FormView) view).print("iframe " + key + " = " + src);
    }
}
