// Stand-in for the platform class kd.bos.metadata.form.control.LabelAp: a label's design metadata.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {
    public void setFontSize(int size) {
        props.put("fontSize", size);
    }

    @Override
    public Control buildRuntimeControl() {
        Label label = new Label();
        label.setKey(getKey());
        return label;
    }
}
