// Stand-in for the HR platform class kd.hr.hbp.common.util.HRStringUtils: string helpers.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public final class HRStringUtils {
    private HRStringUtils() {
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static String substringBeforeLast(String s, String separator) {
        return StringUtils.substringBeforeLast(s, separator);
    }
}
