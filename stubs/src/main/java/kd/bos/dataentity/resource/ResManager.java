// Stand-in for the platform class kd.bos.dataentity.resource.ResManager: gives the text itself (zh_CN).
package kd.bos.dataentity.resource;

public final class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
