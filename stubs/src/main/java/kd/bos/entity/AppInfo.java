// Stand-in for the platform class kd.bos.entity.AppInfo: an application, by number.
package kd.bos.entity;

public class AppInfo {
    private final String number;

    public AppInfo(String number) {
        this.number = number;
    }

    /** The stand-in's app id is its number. */
    public String getId() {
        return number;
    }

    public String getNumber() {
        return number;
    }
}
