// Stand-in for the platform class kd.bos.metadata.entity.commonfield.IntegerField: an integer field, a kind of decimal field.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends DecimalField {
}
