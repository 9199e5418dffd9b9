// Stand-in for the platform class kd.bos.form.field.ComboEdit: the editor of a combo field.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
}
