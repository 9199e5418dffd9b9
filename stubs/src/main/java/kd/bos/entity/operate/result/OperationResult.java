// Stand-in for the platform class kd.bos.entity.operate.result.OperationResult: success, the pks done, the errors.
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperationResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean success = true;
    private boolean showMessage = true;
    private String message;
    private List<Object> successPkIds = new ArrayList<>();
    private final List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
    private final Map<Object, String> billNos = new LinkedHashMap<>();
    private final kd.bos.entity.validate.ValidateResultCollection validateResult = new kd.bos.entity.validate.ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void addErrorInfo(OperateErrorInfo info) {
        allErrorInfo.add(info);
        success = false;
    }

    /**
     * This stub returns only the operation's own errors and leaves out anything held in
     * validateResult. The platform's result lists validation messages along with those errors.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return new ArrayList<>(allErrorInfo);
    }

    public kd.bos.entity.validate.ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(success ? "success" : "failed");
        if (message != null) {
            sb.append(": ").append(message);
        }
        for (OperateErrorInfo e : allErrorInfo) {
            sb.append("; ").append(e.getMessage());
        }
        return sb.toString();
    }
}
