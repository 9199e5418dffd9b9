// Stand-in for the platform class kd.bos.context.RequestContext: the current user and org, set by the host facade.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long userId = 1L;
    private long orgId = 1L;
    private String userName = "admin";

    public static RequestContext get() {
        return CURRENT;
    }

    public static RequestContext getOrCreate() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public String getUserName() {
        return userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public kd.bos.lang.Lang getLang() {
        return kd.bos.lang.Lang.zh_CN;
    }

    public String getGlobalSessionId() {
        return "session-" + userId;
    }

    /** Stand-in: the host facade sets who is signed in. */
    public void setUser(long userId, String userName, long orgId) {
        this.userId = userId;
        this.userName = userName;
        this.orgId = orgId;
    }
}
