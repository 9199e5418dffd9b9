// Stand-in for the platform interface kd.bos.dataentity.metadata.IDataEntityProperty: a property by name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
