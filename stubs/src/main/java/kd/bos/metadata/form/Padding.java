// Stand-in for the platform class kd.bos.metadata.form.Padding: padding sides, e.g. "20px".
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Padding {
    final Map<String, String> sides = new LinkedHashMap<>();

    public void setLeft(String value) {
        sides.put("left", value);
    }

    public void setRight(String value) {
        sides.put("right", value);
    }
}
