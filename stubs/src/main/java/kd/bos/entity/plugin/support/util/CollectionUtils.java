// Stand-in for the platform class kd.bos.entity.plugin.support.util.CollectionUtils: emptiness checks, the same as kd.bos.orm.util's.
package kd.bos.entity.plugin.support.util;

public final class CollectionUtils extends kd.bos.orm.util.CollectionUtils {
    private CollectionUtils() {
    }
}
