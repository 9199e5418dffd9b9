// Stand-in for the platform class kd.bos.entity.validate.ValidateResult: the errors one validator found.
package kd.bos.entity.validate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidateResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }
}
