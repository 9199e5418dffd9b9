// Stand-in for the platform enum kd.bos.form.MessageBoxOptions: the buttons of a message box.
package kd.bos.form;

public enum MessageBoxOptions {
    None, OK, OKCancel, YesNo, YesNoCancel
}
