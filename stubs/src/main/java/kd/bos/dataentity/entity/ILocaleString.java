// Stand-in for the platform interface kd.bos.dataentity.entity.ILocaleString: a multilingual text.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
