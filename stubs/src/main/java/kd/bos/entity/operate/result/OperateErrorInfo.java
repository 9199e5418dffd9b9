// Stand-in for the platform class kd.bos.entity.operate.result.OperateErrorInfo: an error message of an operation.
package kd.bos.entity.operate.result;

public class OperateErrorInfo extends OperateInfo {
    private static final long serialVersionUID = 1L;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(Object pkValue, String message) {
        super(pkValue, message);
    }
}
