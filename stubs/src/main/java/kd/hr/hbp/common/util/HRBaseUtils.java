// Stand-in for the HR platform class kd.hr.hbp.common.util.HRBaseUtils: the platform's no-permission message.
package kd.hr.hbp.common.util;

public final class HRBaseUtils {
    private HRBaseUtils() {
    }

    public static String getNoPermMsg() {
        return "无权限，请联系管理员。";
    }
}
