// Stand-in for the platform class kd.bos.entity.plugin.AbstractOperationServicePlugIn: an operation's server-side plugin.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    private OperateOption option;
    private OperationResult operationResult;

    public void initialize(OperateOption option, OperationResult operationResult) {
        this.option = option;
        this.operationResult = operationResult;
    }

    public OperateOption getOption() {
        return option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }

    /** Fired in the operation's transaction, before the standard effect (save, delete) is applied. */
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    /** Fired in the operation's transaction, after the standard effect. */
    public void endOperationTransaction(BeginOperationTransactionArgs e) {
    }
}
