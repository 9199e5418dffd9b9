// Stand-in for the platform class kd.bos.metadata.form.ControlAp: a control's design metadata, kept as the properties
// set on it; createControl gives them as the map sent to the client, buildRuntimeControl the runtime control.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public abstract class ControlAp {
    protected final Map<String, Object> props = new LinkedHashMap<>();

    public void setKey(String key) {
        props.put("key", key);
    }

    public String getKey() {
        return (String) props.get("key");
    }

    /** The key of the container this control is placed in. */
    public void setParentId(String parentId) {
        props.put("parentId", parentId);
    }

    public void setName(LocaleString name) {
        props.put("name", name.getLocaleValue());
    }

    public void setClickable(boolean clickable) {
        props.put("clickable", clickable);
    }

    public void setForeColor(String color) {
        props.put("foreColor", color);
    }

    public void setStyle(Style style) {
        props.put("style", style.toMap());
    }

    public Map<String, Object> createControl() {
        return new LinkedHashMap<>(props);
    }

    public abstract Control buildRuntimeControl();
}
