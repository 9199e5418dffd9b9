// Stand-in for the platform class kd.bos.metadata.form.Style: a control's border and padding.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {
    private Border border;
    private Padding padding;

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("border", border == null ? null : border.sides);
        m.put("padding", padding == null ? null : padding.sides);
        return m;
    }
}
