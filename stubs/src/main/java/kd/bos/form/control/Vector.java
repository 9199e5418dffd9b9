// Stand-in for the platform class kd.bos.form.control.Vector: a clickable icon.
package kd.bos.form.control;

public class Vector extends Control {
}
