// Stand-in for the platform class kd.bos.metadata.entity.EntityItem: a field of an entity's design metadata, by key.
package kd.bos.metadata.entity;

public class EntityItem<T> {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
