// Stand-in for the HR platform class kd.hr.hbp.common.util.HRJSONUtils: JSON helpers.
package kd.hr.hbp.common.util;

import com.alibaba.fastjson.JSON;

public final class HRJSONUtils {
    private HRJSONUtils() {
    }

    public static String toString(Object value) throws java.io.IOException {
        return JSON.toJSONString(value);
    }

    /** A custom param (a number or its text) as a Long; null when empty. */
    public static Long getLongValOfCustomParam(Object value) {
        return value == null || "".equals(value.toString()) ? null : Long.valueOf(value.toString());
    }
}
