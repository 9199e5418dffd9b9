// Stand-in for the platform enum kd.bos.form.ConfirmTypes: the kind of a confirm box.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete, Wait
}
