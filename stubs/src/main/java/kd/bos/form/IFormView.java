// Stand-in for the platform interface kd.bos.form.IFormView: an opened form as its plugins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Declares only part of the platform interface's methods, so plugin code that calls a member
 * absent here will not compile against it.
 */
public interface IFormView {
    String getPageId();

    String getEntityId();

    IFormView getParentView();

    IFormView getView(String pageId);

    IFormView getMainView();

    IFormView getViewNoPlugin(String pageId);

    void createControlIndex(java.util.List<Control> controls);

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    void cacheFormShowParameter();

    IPageCache getPageCache();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void setStatus(OperationStatus status);

    void setFormTitle(LocaleString title);

    void showForm(FormShowParameter parameter);

    void close();

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    void updateView();

    void updateView(String key);

    void updateView(String key, int row);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    <T> T getService(Class<T> type);

    void executeClientCommand(String command, Object... args);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void showMessage(String message);

    void showFieldTip(FieldTip tip);

    void showTipNotification(String message);

    void showTipNotification(String message, Integer duration);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, Integer duration);

    void showOperationResult(OperationResult result);

    void showOperationResult(OperationResult result, String title);

    void download(String url);

    void showConfirm(String message, MessageBoxOptions options);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener,
            Map<Integer, String> buttonNames);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames);
}
