// Stand-in for the platform class kd.bos.servicehelper.user.UserServiceHelper: the signed-in user, set by the host facade.
package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;

public final class UserServiceHelper {
    private UserServiceHelper() {
    }

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
