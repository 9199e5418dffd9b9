// Stand-in for the HR platform class kd.sdk.hr.hspm.common.utils.CommonUtil: the current user's permission checks.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Whether the current user holds the permission item on the entity. */
    public static boolean hasPerm(String entityNumber, String permItemId, String appId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityNumber, permItemId);
    }
}
