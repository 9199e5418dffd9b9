// Stand-in for the platform class kd.bos.form.OpenStyle: where and how a form opens.
package kd.bos.form;

import java.io.Serializable;

public class OpenStyle implements Serializable {
    private static final long serialVersionUID = 1L;
    private ShowType showType = ShowType.Modal;
    private String targetKey;
    private FloatingDirection floatingDirection;
    private StyleCss inlineStyleCss;
    private String placeholder;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public FloatingDirection getFloatingDirection() {
        return floatingDirection;
    }

    public void setFloatingDirection(FloatingDirection floatingDirection) {
        this.floatingDirection = floatingDirection;
    }

    public StyleCss getInlineStyleCss() {
        return inlineStyleCss;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = String.valueOf(placeholder);
    }
}
