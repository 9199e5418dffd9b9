// Stand-in for the platform class kd.bos.metadata.form.container.FlexPanelAp: a flex panel's design metadata with its items.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp {
    private final List<ControlAp> items = new ArrayList<>();

    public List<ControlAp> getItems() {
        return items;
    }

    public void setWrap(boolean wrap) {
        props.put("wrap", wrap);
    }

    public void setGrow(int grow) {
        props.put("grow", grow);
    }

    public void setDirection(String direction) {
        props.put("direction", direction);
    }

    public void setAlignItems(String alignItems) {
        props.put("alignItems", alignItems);
    }

    public void setJustifyContent(String justifyContent) {
        props.put("justifyContent", justifyContent);
    }

    public void setHeight(LocaleString height) {
        props.put("height", height.getLocaleValue());
    }

    public void setBackColor(String color) {
        props.put("backColor", color);
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> m = super.createControl();
        m.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return m;
    }

    @Override
    public Control buildRuntimeControl() {
        Container container = new Container();
        container.setKey(getKey());
        items.forEach(i -> container.getItems().add(i.buildRuntimeControl()));
        return container;
    }
}
