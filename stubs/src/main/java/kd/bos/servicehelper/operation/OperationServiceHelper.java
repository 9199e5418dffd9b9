// Stand-in for the platform class kd.bos.servicehelper.operation.OperationServiceHelper: runs an entity's operation.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Host;
import kd.bos.stub.Operations;

public final class OperationServiceHelper {
    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
            OperateOption option) {
        OperationResult result = Operations.execute(entityNumber, operationKey, dataEntities, option);
        Host.print("[" + entityNumber + "] operation " + operationKey + ": " + result);
        return result;
    }
}
