// Stand-in for the platform class kd.bos.servicehelper.permission.PermissionServiceHelper: permissions follow rows seeded
// in the store, else allow. perm_userorg rows (user, org, entity, permitem) list the orgs a user may act in;
// perm_userright rows (user, entity, permitem, allow) grant or deny a permission item.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.stub.Store;

public final class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    private static QFilter[] rows(long userId, String entityNum, String permItemId) {
        return new QFilter[] {new QFilter("user", "=", userId),
            new QFilter("entity", "=", entityNum).or(QFilter.isNull("entity")),
            new QFilter("permitem", "=", permItemId).or(QFilter.isNull("permitem"))};
    }

    /** The orgs of the user's perm_userorg rows for the entity and item; all orgs when the user has none. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgs = new ArrayList<>();
        for (DynamicObject row : Store.get().query("perm_userorg", rows(userId, entityNum, permItemId), null)) {
            orgs.add(row.getLong("org"));
        }
        boolean none = Store.get().query("perm_userorg", new QFilter("user", "=", userId).toArray(), null).isEmpty();
        return new HasPermOrgResult(none, orgs);
    }

    /** The same, for an org view type (the stand-in keeps one org view). */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum, String permItemId) {
        return getAllPermOrgs(userId, appId, entityNum, permItemId);
    }

    /** The allow value of the user's perm_userright row for the entity and item; allowed when there is none. */
    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        for (DynamicObject row : Store.get().query("perm_userright", rows(userId, entityNum, permItemId), null)) {
            return row.getBoolean("allow");
        }
        return true;
    }
}
