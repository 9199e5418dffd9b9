// Stand-in for the platform class kd.bos.servicehelper.coderule.CodeRuleServiceHelper: an entity's code rule is its
// metadata's "codeRule" prefix and a 4-digit serial one past the stored numbers with that prefix.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Meta;
import kd.bos.stub.Store;

public final class CodeRuleServiceHelper {
    private CodeRuleServiceHelper() {
    }

    public static String getNumber(String entityNumber, DynamicObject data, String orgId) {
        String prefix = Meta.of(entityNumber).json().getString("codeRule") == null ? "" : Meta.of(entityNumber).json().getString("codeRule");
        long taken = Store.get().rows(entityNumber).stream()
                .filter(r -> r.getString("number") != null && r.getString("number").startsWith(prefix)).count();
        return prefix + String.format("%04d", taken + 1);
    }
}
