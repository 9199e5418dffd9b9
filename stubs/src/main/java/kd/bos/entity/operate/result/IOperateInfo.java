// Stand-in for the platform interface kd.bos.entity.operate.result.IOperateInfo: one message of an operation, for a pk.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();

    Object getPkValue();
}
