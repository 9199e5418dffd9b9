// Stand-in for the platform class kd.bos.form.control.Button: a button; the host facade clicks it.
package kd.bos.form.control;

public class Button extends Control {
}
