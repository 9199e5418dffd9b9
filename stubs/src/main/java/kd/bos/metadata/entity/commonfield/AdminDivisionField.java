// Stand-in for the platform class kd.bos.metadata.entity.commonfield.AdminDivisionField: a field kind of design metadata.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class AdminDivisionField extends EntityItem<Object> {
}
