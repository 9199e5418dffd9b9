// Stand-in for the platform class kd.bos.dataentity.entity.LocaleString: a multilingual text, zh_CN only.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class LocaleString implements ILocaleString, Serializable {
    private static final long serialVersionUID = 1L;
    private String value;

    public LocaleString() {
    }

    public LocaleString(String value) {
        this.value = value;
    }

    @Override
    public String getLocaleValue() {
        return value;
    }

    public void setLocaleValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
