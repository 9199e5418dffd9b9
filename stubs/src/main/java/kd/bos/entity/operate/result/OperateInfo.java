// Stand-in for the platform class kd.bos.entity.operate.result.OperateInfo: one message of an operation, for a pk.
package kd.bos.entity.operate.result;

import java.io.Serializable;

public class OperateInfo implements IOperateInfo, Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private Object pkValue;

    public OperateInfo() {
    }

    public OperateInfo(Object pkValue, String message) {
        this.pkValue = pkValue;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }
}
