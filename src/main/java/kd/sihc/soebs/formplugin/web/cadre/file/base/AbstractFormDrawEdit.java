package kd.sihc.soebs.formplugin.web.cadre.file.base;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

/**
 * Base of the cadre file's record dialogs whose fields are drawn at run time. The opener passes the field list as custom
 * param "tabList": {"groups": [{"gname": title, "fields": [field keys]}], "fields": {key: {"name", "mustinput"}}};
 * "pkid" is the record of an edit or view, "person" the person a new record belongs to. The record is saved through the
 * dialog's do_save operation, its attachments with it.
 */
public abstract class AbstractFormDrawEdit extends HRDynamicFormBasePlugin implements BeforeF7SelectListener, UploadListener {

    public static final String TAB_LIST = "tabList";

    private static final String ROOT_KEY = "perroot";

    private static final long TIP_INTERVAL_MILLIS = 1000L;

    /**
     * Fields the dialog shows with its own designed controls, by field key: they are not drawn.
     */
    protected Map<String, Object> diffMap = new HashMap<>();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        for (Object key : diffDialogOrForm().values()) {
            Control control = getView().getControl((String) key);
            if (control instanceof AttachmentPanel) {
                ((AttachmentPanel) control).addUploadListener(this);
            }
        }
    }

    /**
     * Draws the groups of the field list into the dialog's root container.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        Map<String, Object> tabList = ((FormShowParameter) args.getSource()).getCustomParam(TAB_LIST);
        if (tabList == null) {
            return;
        }
        diffMap = diffDialogOrForm();
        FlexPanelAp rootAp = new FlexPanelAp();
        rootAp.setKey(ROOT_KEY);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        for (int index = 0; index < groups.size(); index++) {
            FlexPanelAp fieldsetPanelAp = new FlexPanelAp();
            fieldsetPanelAp.setKey("fieldsetpanel_" + index);
            rootAp.getItems().add(getGroupAp(groups.get(index), index, tabList, getView(), fieldsetPanelAp));
        }
        customDraw(rootAp, args);
        args.getItems().add(rootAp.createControl());
    }

    /**
     * The drawn container of one group, placed in its fieldset panel.
     */
    protected abstract FlexPanelAp getGroupAp(Map<String, Object> group, int index, Map<String, Object> tabList,
                                              IFormView view, FlexPanelAp fieldsetPanelAp);

    /**
     * Changes the drawn containers before they are sent; nothing by default.
     */
    protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
    }

    /**
     * Fields the dialog shows with its own designed controls: field key to control key.
     */
    protected Map<String, Object> diffDialogOrForm() {
        return new HashMap<>();
    }

    /**
     * The group's fields, with their names and must-input marks from the field list.
     */
    @SuppressWarnings("unchecked")
    protected List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group, Map<String, Object> tabList) {
        Map<String, Object> defs = (Map<String, Object>) tabList.getOrDefault("fields", new HashMap<>());
        List<DrawFormFieldDto> fields = new ArrayList<>();
        for (Object key : (List<Object>) group.get("fields")) {
            Map<String, Object> def = (Map<String, Object>) defs.getOrDefault(key, new HashMap<>());
            DrawFormFieldDto field = new DrawFormFieldDto();
            field.setField((String) key);
            field.setName((String) def.getOrDefault("name", key));
            field.setMustInput(Boolean.TRUE.equals(def.get("mustinput")));
            fields.add(field);
        }
        return fields;
    }

    /**
     * Whether the field list draws the field.
     */
    @SuppressWarnings("unchecked")
    protected boolean isFieldExist(String key) {
        Map<String, Object> tabList = getView().getFormShowParameter().getCustomParam(TAB_LIST);
        if (tabList == null) {
            return false;
        }
        for (Map<String, Object> group : (List<Map<String, Object>>) tabList.get("groups")) {
            if (((List<Object>) group.get("fields")).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A drawn date field's value, else null.
     */
    protected Date getDateIfExist(String key) {
        return isFieldExist(key) ? getModel().getDataEntity().getDate(key) : null;
    }

    /**
     * Checks the dialog's dates before a save; none by default.
     */
    protected boolean validateStartEndDate() {
        return true;
    }

    /**
     * Whether a tip may be shown: not within a second of the last one, so a double click tips once.
     */
    protected boolean checkTipTime() {
        IPageCache pageCache = getView().getPageCache();
        long now = System.currentTimeMillis();
        String last = pageCache.get("tipTime");
        if (last != null && now - Long.parseLong(last) < TIP_INTERVAL_MILLIS) {
            return false;
        }
        pageCache.put("tipTime", String.valueOf(now));
        return true;
    }

    /**
     * Loads the record (custom param "pkid" of the entity, unless given) into the dialog.
     */
    protected void setValueFromDb(FormShowParameter showParameter, String entityNumber, DynamicObject record) {
        DynamicObject data = record != null ? record
                : HRBaseServiceHelper.create(entityNumber).loadDynamicObject(showParameter.<Object>getCustomParam("pkid"));
        if (data != null) {
            HRDynamicObjectUtils.copy(data, getModel().getDataEntity(), false);
        }
    }

    /**
     * Shows the stored attachments of the record in the panel.
     */
    protected void setAttachment(String entityNumber, String attachPanelKey) {
        AttachmentPanel panel = getView().getControl(attachPanelKey);
        panel.bindData(AttachmentServiceHelper.getAttachments(entityNumber,
                getView().getFormShowParameter().getCustomParam("pkid"), attachPanelKey, false));
    }

    /**
     * Saves a new record of the person through do_save.
     *
     * @return "success", "message" and "data": [{"ids": [new id]}]
     */
    protected Map<String, Object> addAttachData(String entityNumber, IFormView view, DynamicObject dataEntity, boolean isUpdate) {
        Object person = view.getFormShowParameter().getCustomParam("person");
        if (person != null) {
            dataEntity.set("person", person);
        }
        return save(view);
    }

    /**
     * Saves the edited record through do_save, with the values of extra (when given) set on it first.
     *
     * @return "success", "message" and "data": [{"ids": [id]}]
     */
    protected Map<String, Object> updateAttachData(String entityNumber, IFormView view, boolean isAdd, DynamicObject extra) {
        if (extra != null) {
            HRDynamicObjectUtils.copy(extra, view.getModel().getDataEntity(), false);
        }
        return save(view);
    }

    private Map<String, Object> save(IFormView view) {
        OperationResult operationResult = view.invokeOperation("do_save");
        HashMap<String, Object> data = new HashMap<>();
        data.put("ids", operationResult.getSuccessPkIds());
        List<Map<String, Object>> dataList = new ArrayList<>();
        dataList.add(data);
        Map<String, Object> result = new HashMap<>();
        result.put("success", operationResult.isSuccess());
        result.put("message", operationResult.getMessage());
        result.put("data", dataList);
        return result;
    }

    /**
     * Stores the panel's attachments with the saved record: new uploads are kept, removed ones dropped.
     */
    protected void successAfterSave(Object pk, Map<String, Object> result, String attachPanelKey, String entityNumber) {
        List<Map<String, Object>> shown = ((AttachmentPanel) getView().getControl(attachPanelKey)).getAttachmentData();
        Set<Object> stored = new HashSet<>();
        for (Map<String, Object> attachment : AttachmentServiceHelper.getAttachments(entityNumber, pk, attachPanelKey, false)) {
            stored.add(attachment.get("uid"));
            if (shown.stream().noneMatch(a -> attachment.get("uid").equals(a.get("uid")))) {
                AttachmentServiceHelper.remove(entityNumber, pk, attachment.get("uid"));
            }
        }
        List<Map<String, Object>> added = new ArrayList<>();
        for (Map<String, Object> attachment : shown) {
            if (!stored.contains(attachment.get("uid"))) {
                Map<String, Object> kept = new HashMap<>(attachment);
                kept.put("url", AttachmentServiceHelper.saveTempToFileService((String) attachment.get("url"),
                        getView().getFormShowParameter().getAppId(), entityNumber, pk, (String) attachment.get("name")));
                added.add(kept);
            }
        }
        AttachmentServiceHelper.upload(entityNumber, pk, attachPanelKey, added);
    }

    /**
     * An upload to the panel is an unsaved change until the record is saved.
     */
    protected void defaultUploadAttachment(UploadEvent evt) {
        getModel().setDataChanged(true);
    }

    /**
     * A removal from the panel is an unsaved change until the record is saved.
     */
    protected void defaultRemoveAttachment(UploadEvent evt) {
        getModel().setDataChanged(true);
    }

    /**
     * No common filter: the dialogs filter their own lists.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
    }
}
