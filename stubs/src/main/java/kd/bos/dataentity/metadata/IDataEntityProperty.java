// Stand-in for the platform interface kd.bos.dataentity.metadata.IDataEntityProperty: a property by name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    default kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(getName());
    }
}
