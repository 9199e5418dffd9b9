// Stand-in for the platform class kd.bos.metadata.form.Border: border sides, e.g. "1px_solid_#d9d9d9".
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Border {
    final Map<String, String> sides = new LinkedHashMap<>();

    public void setLeft(String value) {
        sides.put("left", value);
    }

    public void setTop(String value) {
        sides.put("top", value);
    }

    public void setBottom(String value) {
        sides.put("bottom", value);
    }
}
