// Stand-in for the platform enum kd.bos.form.FloatingDirection: where a floating form sits.
package kd.bos.form;

public enum FloatingDirection {
    Default, RightCenter, RightTop, RightBottom
}
