// Stand-in for the platform interface kd.bos.dataentity.metadata.IDataEntityType.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection getProperties();
}
