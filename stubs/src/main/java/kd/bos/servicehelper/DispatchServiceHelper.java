// Stand-in for the platform class kd.bos.servicehelper.DispatchServiceHelper: calls another application's service.
// The one service the project calls is bos IIdentityService.validIdentityCardNo, which checks a resident
// identity number for real: 18 characters with a valid birth date and check digit, or 15 digits with a valid date.
package kd.bos.servicehelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DispatchServiceHelper {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private DispatchServiceHelper() {
    }

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        if ("IIdentityService".equals(serviceName) && "validIdentityCardNo".equals(methodName)) {
            Map<String, Object> result = new HashMap<>();
            result.put("isSuccess", validIdentityCardNo(params[2] == null ? "" : params[2].toString().trim()));
            return result;
        }
        throw new UnsupportedOperationException("no service " + appId + "." + serviceName + "." + methodName);
    }

    private static boolean validIdentityCardNo(String no) {
        if (no.matches("\\d{15}")) {
            return validDate("19" + no.substring(6, 12));
        }
        if (!no.matches("\\d{17}[\\dXx]") || !validDate(no.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return !format.parse(yyyyMMdd).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
