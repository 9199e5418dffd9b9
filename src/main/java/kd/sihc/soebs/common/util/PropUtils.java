package kd.sihc.soebs.common.util;

/**
 * Builds property paths of basedata fields for queries and getters.
 */
public final class PropUtils {

    private PropUtils() {
    }

    /**
     * The id path of a basedata property: "manageorg" gives "manageorg.id".
     */
    public static String getIdDot(String key) {
        return key + ".id";
    }

    /**
     * The path of a property of a basedata property: ("cadrefile", "pid") gives "cadrefile.pid".
     */
    public static String getKeyDot(String key, String subKey) {
        return key + "." + subKey;
    }
}
