// Stand-in for the platform class kd.bos.servicehelper.operation.OperationServiceHelper: runs an entity's operation.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Host;
import kd.bos.stub.Operations;
import kd.bos.stub.Store;

public final class OperationServiceHelper {
    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        OperationResult result = Operations.execute(entityNumber, operationKey, dataEntities, option);
        // Unlike the platform, this stub prints each operation's result as one line on the host
        // console.
        Host.print("[" + entityNumber + "] operation " + operationKey + ": " + result);
        return result;
    }

    /** Runs the operation on the stored objects of these pks. */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        return executeOperate(operationKey, entityNumber,
                Store.get().query(entityNumber, new QFilter("id", "in", pks).toArray(), null).toArray(new DynamicObject[0]), option);
    }
}
