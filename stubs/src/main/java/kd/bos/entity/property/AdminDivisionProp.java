// Stand-in for the platform class kd.bos.entity.property.AdminDivisionProp: the property of an administrative-division field.
package kd.bos.entity.property;

public class AdminDivisionProp {
}
