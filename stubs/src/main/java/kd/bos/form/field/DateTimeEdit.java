// Stand-in for the platform class kd.bos.form.field.DateTimeEdit: the editor of a date field.
package kd.bos.form.field;

public class DateTimeEdit extends FieldEdit {
}
