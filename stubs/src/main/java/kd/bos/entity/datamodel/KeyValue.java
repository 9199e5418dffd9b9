// Stand-in for the platform class kd.bos.entity.datamodel.KeyValue: a keyed, named value with its index (a template column).
package kd.bos.entity.datamodel;

public class KeyValue {
    public String key;
    public String name;
    public Object[] values;
    public int index;

    public KeyValue(String key, String name, Object[] values, int index) {
        this.key = key;
        this.name = name;
        this.values = values;
        this.index = index;
    }
}
