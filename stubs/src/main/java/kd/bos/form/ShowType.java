// Stand-in for the platform enum kd.bos.form.ShowType: how a form is shown.
package kd.bos.form;

public enum ShowType {
    Default, Modal, NonModal, MainNewTabPage, InContainer, InCurrentForm, Floating, PageDrawer
}
