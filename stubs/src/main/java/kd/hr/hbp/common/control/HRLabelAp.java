// Stand-in for the HR platform class kd.hr.hbp.common.control.HRLabelAp: a label's design metadata built step by step.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp extends LabelAp {

    /** Builds an HRLabelAp; each setter keeps its value as a property of the label. */
    public static class Builder {
        private final HRLabelAp ap = new HRLabelAp();

        public Builder(String key) {
            ap.setKey(key);
        }

        private Builder put(String name, Object value) {
            ap.props.put(name, value);
            return this;
        }

        public Builder setName(String name) {
            ap.setName(new LocaleString(name));
            return this;
        }

        public Builder setFontSize(int size) {
            return put("fontSize", size);
        }

        public Builder setForeColor(String color) {
            return put("foreColor", color);
        }

        public Builder setGrow(int grow) {
            return put("grow", grow);
        }

        public Builder setShrink(int shrink) {
            return put("shrink", shrink);
        }

        public Builder setRadius(String radius) {
            return put("radius", radius);
        }

        public Builder setPaddingTop(String value) {
            return put("paddingTop", value);
        }

        public Builder setPaddingBottom(String value) {
            return put("paddingBottom", value);
        }

        public Builder setPaddingLeft(String value) {
            return put("paddingLeft", value);
        }

        public Builder setPaddingRight(String value) {
            return put("paddingRight", value);
        }

        public Builder setBorderTop(String value) {
            return put("borderTop", value);
        }

        public Builder setBorderBottom(String value) {
            return put("borderBottom", value);
        }

        public Builder setBorderLeft(String value) {
            return put("borderLeft", value);
        }

        public Builder setBorderRight(String value) {
            return put("borderRight", value);
        }

        public HRLabelAp build() {
            return ap;
        }
    }
}
