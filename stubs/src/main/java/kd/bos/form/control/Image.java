// Stand-in for the platform class kd.bos.form.control.Image: an image control whose url plugins set.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Image extends Control {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        ((FormView) view).print("image " + key + " = " + url);
    }
}
