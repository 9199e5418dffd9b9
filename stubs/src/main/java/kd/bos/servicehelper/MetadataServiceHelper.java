// Stand-in for the platform class kd.bos.servicehelper.MetadataServiceHelper: entity metadata by number.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

public final class MetadataServiceHelper {
    private MetadataServiceHelper() {
    }

    public static MainEntityType getDataEntityType(String number) {
        return new MainEntityType(number);
    }
}
