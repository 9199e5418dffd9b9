// Stand-in for the platform class kd.bos.entity.AppMetadataCache: applications by number.
package kd.bos.entity;

public final class AppMetadataCache {
    private AppMetadataCache() {
    }

    public static AppInfo getAppInfo(String number) {
        return new AppInfo(number);
    }
}
