// Stand-in for the platform class kd.bos.form.field.MulBasedataEdit: a multi-select basedata field.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
