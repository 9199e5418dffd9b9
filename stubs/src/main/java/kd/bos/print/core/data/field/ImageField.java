// Stand-in for the platform class kd.bos.print.core.data.field.ImageField: a picture, by its url.
package kd.bos.print.core.data.field;

public class ImageField extends Field {
    public ImageField(String url) {
        super(url);
    }
}
