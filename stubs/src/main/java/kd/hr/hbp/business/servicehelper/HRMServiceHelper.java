// Stand-in for the HR platform class kd.hr.hbp.business.servicehelper.HRMServiceHelper: calls another application's
// service; the services the project calls are done here on the store.
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.Store;

public final class HRMServiceHelper {
    private HRMServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if ("IHRCSDataPermissionService".equals(serviceName) && "matchDataRule".equals(methodName)) {
            return matchDataRule((Long) params[0], (String) params[2], (String) params[3], (QFilter[]) params[4]);
        }
        throw new UnsupportedOperationException(cloudId + "." + appId + "." + serviceName + "." + methodName);
    }

    /**
     * Calls an HR management platform service. hrcs IHRCSBizDataPermissionService.getAuthorizedAdminOrgsF7 (user, app,
     * entity, permission item, org field) gives the admin orgs of the user's perm_userorg rows for the entity and item.
     */
    public static Object invokeHRMPService(String appNumber, String serviceName, String methodName, Object[] params) {
        if ("IHRCSBizDataPermissionService".equals(serviceName) && "getAuthorizedAdminOrgsF7".equals(methodName)) {
            HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs((Long) params[0], (String) params[1], (String) params[2], (String) params[3]);
            return new kd.hr.hbp.common.model.AuthorizedOrgResult(orgs.hasAllOrgPerm(), orgs.getHasPermOrgs());
        }
        throw new UnsupportedOperationException(appNumber + "." + serviceName + "." + methodName);
    }

    /**
     * The rows of the entity passing the filters, each mapped to whether the user's data rule covers it: its manage org
     * (else its org) is one of the user's perm_userorg orgs for the entity and item; every row when the user has none.
     */
    private static Map<Long, Boolean> matchDataRule(long userId, String entity, String permItem, QFilter[] filters) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(userId, null, entity, permItem);
        Map<Long, Boolean> matched = new HashMap<>();
        for (DynamicObject row : Store.get().query(entity, filters, null)) {
            long org = row.getLong(row.containsProperty("manageorg") ? "manageorg.id" : "org.id");
            matched.put(row.getLong("id"), orgs.hasAllOrgPerm() || orgs.getHasPermOrgs().contains(org));
        }
        return matched;
    }
}
