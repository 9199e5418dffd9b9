// Stand-in for the HR platform class kd.hr.hbp.common.util.HRImageUrlUtil: the full url of a stored image path.
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {
    private HRImageUrlUtil() {
    }

    /** A path of the file service becomes its url under the stand-in's image address; a full url stays. */
    public static String getImageFullUrl(String path) {
        return path == null || path.startsWith("http") ? path : "/images/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
