// Stand-in for the platform class kd.bos.entity.property.PictureProp: the property of a picture field.
package kd.bos.entity.property;

public class PictureProp {
}
