// Stand-in for the platform class kd.bos.mvc.form.FormView: opens a form from its metadata, creates its plugins, fires their
// events in the platform's order, keeps the state they change, and lets the host facade act as a user.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONArray;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Host;
import kd.bos.stub.Meta;
import kd.bos.stub.Operations;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new ConcurrentHashMap<>();
    protected final FormShowParameter parameter;
    protected final Meta meta;
    protected final FormView parent;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected AbstractFormDataModel model;
    private final Map<String, String> cache = new LinkedHashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<String, Object>> drawn = new LinkedHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormView> children = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> clientCalls = new ArrayList<>();
    private final Map<String, String> fieldTips = new HashMap<>();
    private String title;
    private Object returnData;
    private boolean closed;
    private ConfirmCallBackListener pendingConfirm;
    private boolean binding;
    private Consumer<Object> onQuickAdded;

    protected FormView(FormShowParameter parameter, FormView parent, String metaNumber) {
        this.parameter = parameter;
        this.parent = parent;
        this.meta = Meta.of(metaNumber);
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
        }
        this.title = parameter.getCaption();
        this.model = new BillModel(this, meta.entity());
    }

    /** Creates the view of a show parameter (a list for a ListShowParameter) and opens it; null when cancelled. */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        // the platform hands custom params to the new form as JSON: an array or list of plain values arrives as a JSONArray
        parameter.getCustomParams().replaceAll((k, v) -> {
            Collection<?> c = v instanceof Object[] ? Arrays.asList((Object[]) v) : v instanceof Collection ? (Collection<?>) v : null;
            return c == null || v instanceof JSONArray || !c.stream().allMatch(e -> e instanceof Number || e instanceof String)
                    ? v : new JSONArray(new ArrayList<>(c));
        });
        FormView view = parameter instanceof ListShowParameter ? new ListView((ListShowParameter) parameter, parent)
                : "report".equals(Meta.of(parameter.getFormId()).kind()) ? new kd.bos.mvc.report.ReportView(parameter, parent)
                : new FormView(parameter, parent, parameter.getFormId());
        return view.open() ? view : null;
    }

    protected List<String> pluginNames() {
        return meta.plugins("plugins");
    }

    /** Fires the opening events in the platform's order; false when preOpenForm cancels. */
    protected boolean open() {
        for (String name : pluginNames()) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ClassNotFoundException e) {
                System.err.println("plugin not in the build: " + name);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        PreOpenFormEventArgs pre = new PreOpenFormEventArgs(this, parameter);
        each(p -> p.preOpenForm(pre));
        if (pre.isCancel()) {
            print("open cancelled" + (pre.getCancelMessage() == null ? "" : ": " + pre.getCancelMessage()));
            return false;
        }
        title = parameter.getCaption() == null ? title : parameter.getCaption();
        PAGES.put(getPageId(), this);
        print("open " + parameter.getStatus() + (title == null ? "" : " \"" + title + "\"")
                + (parameter.getCustomParams().isEmpty() ? "" : " params " + Values.show(parameter.getCustomParams().keySet())));
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        each(p -> p.loadCustomControlMetas(metas));
        metas.getItems().forEach(this::draw);
        each(AbstractFormPlugin::initialize);
        EventObject e = new EventObject(this);
        each(p -> p.registerListener(e));
        loadData();
        updateView();
        return true;
    }

    /** Loads the record of the parameter's pk (afterLoadData), else creates new data (afterCreateNewData). */
    protected void loadData() {
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : Store.get().load(meta.entity(), pk);
        EventObject e = new EventObject(this);
        if (data != null) {
            model.setDataEntity(data);
            each(p -> p.afterLoadData(e));
        } else {
            BizDataEventArgs args = new BizDataEventArgs(this);
            each(p -> p.createNewData(args));
            if (args.getDataEntity() instanceof DynamicObject) {
                model.setDataEntity((DynamicObject) args.getDataEntity());
            } else {
                model.createNewData();
            }
            each(p -> p.afterCreateNewData(new EventObject(model)));
        }
    }

    /** Records a control drawn at run time and its items, with their must-input, hidden and locked marks. */
    @SuppressWarnings("unchecked")
    private void draw(Map<String, Object> control) {
        String key = (String) control.get("key");
        drawn.put(key, control);
        if (Boolean.FALSE.equals(control.get("visible"))) {
            visible.put(key, false);
        }
        if (control.get("lock") != null) {
            enabled.put(key, false);
        }
        List<Map<String, Object>> items = (List<Map<String, Object>>) control.get("items");
        if (items != null) {
            List<String> leaves = new ArrayList<>();
            items.stream().filter(i -> i.get("items") == null).forEach(i -> leaves.add((String) i.get("key")));
            if (!leaves.isEmpty()) {
                print("draw " + key + ": " + String.join(", ", leaves));
            }
            items.forEach(this::draw);
        } else if (Boolean.TRUE.equals(control.get("mustInput")) && getControl(key) instanceof FieldEdit) {
            ((FieldEdit) getControl(key)).setMustInput(true);
        }
    }

    /** The visible drawn fields marked must-input (when drawn or by a plugin) that hold no value, by caption. */
    private List<String> missingMustInput() {
        List<String> missing = new ArrayList<>();
        drawn.forEach((key, control) -> {
            if (getControl(key) instanceof FieldEdit && ((FieldEdit) getControl(key)).isMustInput() && isVisible(key)
                    && Values.isEmpty(model.getValue(key))) {
                missing.add(control.get("name") == null ? key : control.get("name").toString());
            }
        });
        return missing;
    }

    /**
     * A user action is a new request: the platform builds the plugins' listeners anew, the data loaded (registerListener,
     * then onGetControl for the controls the request uses).
     */
    public void request() {
        controls.values().forEach(Control::clearListeners);
        EventObject e = new EventObject(this);
        each(p -> p.registerListener(e));
        new HashMap<>(controls).forEach(this::onGetControl);
    }

    /** A user can reach a control only while it and the containers holding it are visible and enabled. */
    private void reach(String key) {
        for (String k = key; k != null; k = meta.container(k)) {
            if (!isVisible(k) || !isEnabled(k)) {
                throw new IllegalStateException(key + (isVisible(k) ? " is disabled" : " is hidden") + " on " + meta.number());
            }
        }
    }

    protected void each(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    public void print(String line) {
        Host.print("[" + meta.number() + "] " + line);
    }

    public void firePropertyChanged(PropertyChangedArgs args) {
        each(p -> p.propertyChanged(args));
    }

    // ---- IFormView ----

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return meta.entity();
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return pageId == null ? null : PAGES.get(pageId);
    }

    @Override
    public IFormView getMainView() {
        return parent == null ? this : parent.getMainView();
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control found = controls.get(key);
        if (found == null) {
            found = newControl(key);
            controls.put(key, found); // a plugin's onGetControl may ask for controls again
            found = onGetControl(key, found);
        }
        return (T) found;
    }

    /** onGetControl to the plugins, which may supply another control; it becomes the control of the key. */
    private Control onGetControl(String key, Control control) {
        OnGetControlArgs args = new OnGetControlArgs(this, key, control);
        each(p -> p.onGetControl(args));
        controls.put(key, args.getControl());
        return args.getControl();
    }

    /** A control of the metadata's class for a key (a plain Control when unknown); plugins may supply another (onGetControl). */
    private Control newControl(String k) {
        String type = meta.controlType(k);
        Control c = null;
        for (String pkg : new String[] {"", "kd.bos.form.control.", "kd.bos.form.container.", "kd.bos.form.field.",
                "kd.bos.ext.form.control.", "kd.bos.report."}) {
            try {
                c = (Control) Class.forName(pkg + type).getDeclaredConstructor().newInstance();
                break;
            } catch (ReflectiveOperationException | ClassCastException ignored) {
                // next package
            }
        }
        c = c == null ? new Control() : c;
        c.setKey(k);
        c.setView(this);
        return c;
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return getView(pageId);
    }

    @Override
    public void createControlIndex(List<Control> items) {
        // getControl builds a control on demand, asking the plugins (onGetControl)
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void cacheFormShowParameter() {
        // the stand-in keeps the one show parameter object
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void put(Map<String, String> values) {
                cache.putAll(values);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }

            @Override
            public Map<String, String> getAll() {
                return cache;
            }
        };
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            if (!value.equals(visible.put(key, value))) {
                print((value ? "show " : "hide ") + key);
            }
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        setEnable(value, -1, keys);
    }

    @Override
    public void setEnable(Boolean value, int row, String... keys) {
        for (String key : keys) {
            String cell = row < 0 ? key : key + "[" + row + "]";
            if (!value.equals(enabled.put(cell, value))) {
                print((value ? "enable " : "disable ") + cell);
            }
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
        print("status " + status);
    }

    @Override
    public void setFormTitle(LocaleString title) {
        this.title = title.getLocaleValue();
        print("title " + this.title);
    }

    @Override
    public void showForm(FormShowParameter child) {
        FormView view = show(child, this);
        if (view != null) {
            children.add(view);
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        each(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            return;
        }
        closed = true;
        PAGES.remove(getPageId());
        print("closed");
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
            parent.each(p -> {
                if (p.getClass().getName().equals(callBack.getControllerClassName())) {
                    p.closedCallBack(event);
                }
            });
        }
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
        print("return to parent: " + Values.show(data));
    }

    @Override
    public void sendFormAction(IFormView view) {
        // the stand-in has no client to send to
    }

    /** Binds the model's data to the view again: beforeBindData and afterBindData (not while a binding runs). */
    @Override
    public void updateView() {
        if (!binding) {
            binding = true;
            EventObject e = new EventObject(this);
            each(p -> p.beforeBindData(e));
            each(p -> p.afterBindData(e));
            binding = false;
        }
    }

    @Override
    public void updateView(String key) {
        // the stand-in's state is always current
    }

    @Override
    public void updateView(String key, int row) {
        // the stand-in's state is always current
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        Map<String, Object> merged = controlMetadata.computeIfAbsent(key, k -> new LinkedHashMap<>());
        metadata.forEach((k, v) -> merged.merge(k, v, (a, b) -> {
            if (!(a instanceof Map && b instanceof Map)) {
                return b;
            }
            Map<Object, Object> both = new LinkedHashMap<>((Map<?, ?>) a);
            both.putAll((Map<?, ?>) b);
            return both;
        }));
        print("control " + key + " metadata " + metadata);
    }

    /** A command to the client: kept with the control calls and printed. */
    @Override
    public void executeClientCommand(String command, Object... args) {
        // Nothing reaches a client in this stub: the command is only recorded and printed, where
        // the platform sends it to the browser to run.
        String call = command + java.util.Arrays.toString(args);
        clientCalls.add(call);
        print("client " + call);
    }

    /** The client proxy (IClientViewProxy): control method calls are kept and printed. */
    @Override
    public <T> T getService(Class<T> type) {
        return type.cast((kd.bos.form.IClientViewProxy) (key, method, args) -> {
            String call = key + "." + method + java.util.Arrays.toString(args);
            clientCalls.add(call);
            print("client " + call);
        });
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        String kind = meta.opKind(operateKey);
        FormOperate operate = new FormOperate(this, operateKey, kind, meta.entity(), option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selectedRows());
        each(p -> p.beforeDoOperation(before));
        OperationResult result;
        if (before.isCancel()) {
            result = new OperationResult();
            result.setSuccess(false);
            print("operation " + operateKey + " cancelled");
            return result;
        }
        result = runOperation(operateKey, kind, option);
        print("operation " + operateKey + ": " + result);
        OperationResult done = result;
        each(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, done)));
        done.getValidateResult().getValidateErrors().forEach(v -> v.getAllErrorInfo().forEach(e -> message("error", e.getMessage())));
        if ("close".equals(kind) && done.isSuccess()) {
            close();
        }
        if ("save".equals(kind) && done.isSuccess() && onQuickAdded != null) {
            close();
            onQuickAdded.accept(model.getDataEntity().getPkValue());
        }
        return result;
    }

    /** The selected rows an operation works on: none on a form. */
    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    /** The standard effect of an operation kind on this form's data; store effects and plugins run through Operations. */
    protected OperationResult runOperation(String key, String kind, OperateOption option) {
        Object op = meta.section("operations").get(key);
        List<String> missing = op instanceof com.alibaba.fastjson.JSONObject
                && ((com.alibaba.fastjson.JSONObject) op).getBooleanValue("mustinput") ? missingMustInput() : List.of();
        if (!missing.isEmpty()) {
            OperationResult refused = new OperationResult();
            refused.setSuccess(false);
            refused.setMessage(missing.stream().map(n -> "请填写“" + n + "”。").collect(java.util.stream.Collectors.joining()));
            return refused;
        }
        switch (kind) {
            case "modify":
                setStatus(OperationStatus.EDIT);
                break;
            case "new":
                model.createNewData();
                each(p -> p.afterCreateNewData(new EventObject(model)));
                break;
            case "refresh":
                DynamicObject data = Store.get().load(meta.entity(), model.getDataEntity().getPkValue());
                if (data != null) {
                    model.setDataEntity(data);
                }
                updateView();
                break;
            case "newentry":
                model.createNewEntryRow(opEntry(key));
                break;
            case "deleteentry":
                model.deleteEntryRows(opEntry(key), ((EntryGrid) getControl(opEntry(key))).getSelectRows());
                break;
            case "moveentryup":
                model.moveEntryRowsUp(opEntry(key), ((EntryGrid) getControl(opEntry(key))).getSelectRows());
                break;
            case "moveentrydown":
                model.moveEntryRowsDown(opEntry(key), ((EntryGrid) getControl(opEntry(key))).getSelectRows());
                break;
            default:
                break;
        }
        OperationResult result = Operations.execute(meta.entity(), key, new DynamicObject[] {model.getDataEntity()}, option);
        if ("save".equals(kind) && result.isSuccess()) {
            model.setDataChanged(false);
        }
        return result;
    }

    private String opEntry(String key) {
        Object op = meta.section("operations").get(key);
        return op instanceof com.alibaba.fastjson.JSONObject ? ((com.alibaba.fastjson.JSONObject) op).getString("entry") : "entryentity";
    }

    /**
     * Messages, notifications, operation results, confirm texts and download urls all end here. In
     * this stub they are only kept in the messages list and printed, unlike the platform, which
     * shows them to the user on the client.
     */
    private void message(String kind, String message) {
        messages.add(message);
        print(kind + ": " + message);
    }

    @Override
    public void showMessage(String message) {
        message("message", message);
    }

    /** A tip at a field; a passing one (success) takes the field's tip away. */
    @Override
    public void showFieldTip(kd.bos.form.FieldTip tip) {
        if (tip.isSuccess()) {
            fieldTips.remove(tip.getFieldKey());
        } else {
            fieldTips.put(tip.getFieldKey(), tip.getTip());
        }
        print("field tip " + tip.getFieldKey() + (tip.isSuccess() ? " cleared" : ": " + tip.getTip()));
    }

    @Override
    public void showTipNotification(String message) {
        message("tip", message);
    }

    @Override
    public void showTipNotification(String message, Integer duration) {
        // The duration argument is ignored in this stub; the platform keeps the notification on
        // screen for that time.
        message("tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        message("error", message);
    }

    @Override
    public void showSuccessNotification(String message) {
        message("success", message);
    }

    @Override
    public void showSuccessNotification(String message, Integer duration) {
        // The duration argument is ignored here, as in the tip overload above.
        message("success", message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        message("operation result", result.toString());
    }

    @Override
    public void showOperationResult(OperationResult result, String title) {
        message("operation result", title + ": " + result);
    }

    @Override
    public void download(String url) {
        message("download", url);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        showConfirm(message, null, options, ConfirmTypes.Default, null, null);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(message, null, options, ConfirmTypes.Default, listener, null);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        showConfirm(message, null, options, types, listener, null);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener,
            Map<Integer, String> buttonNames) {
        showConfirm(message, null, options, types, listener, buttonNames);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener) {
        showConfirm(message, detail, options, types, listener, null);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        // No box is shown in this stub. The listener waits in pendingConfirm until the host calls
        // confirm, and a later showConfirm replaces it unanswered. The platform instead shows a
        // message box and calls back when the user answers.
        pendingConfirm = listener;
        message("confirm", message + (buttonNames == null ? "" : " " + buttonNames.values()));
    }

    // ---- what the host facade does as a user ----

    /**
     * Types a value into a header field (or the current entry row's field). Changing a bill's main org (metadata
     * "mainOrg") starts the bill anew for that org: new data with context variable isChangingMainOrg, afterCreateNewData.
     */
    public FormView set(String key, Object value) {
        Object old = model.getValue(key);
        if (key.equals(meta.json().getString("mainOrg")) && !Values.isEmpty(old)
                && !Values.eq(((DynamicObject) old).getPkValue(), value)) {
            ((BillModel) model).putContextVariable("isChangingMainOrg", "true");
            model.createNewData();
            model.beginInit();
            model.setValue(key, value);
            model.endInit();
            each(p -> p.afterCreateNewData(new EventObject(model)));
            ((BillModel) model).removeContextVariable("isChangingMainOrg");
            return this;
        }
        model.setValue(key, value);
        return this;
    }

    /** Types a value into an entry row's field. */
    public FormView set(String key, Object value, int row) {
        model.setValue(key, value, row);
        return this;
    }

    /** Clicks a control (button, label, panel): beforeClick, then click, to its click listeners; then a button's operation. */
    public FormView click(String key) {
        reach(key);
        request();
        Control control = getControl(key);
        BeforeClickEvent before = new BeforeClickEvent(control);
        for (ClickListener l : new ArrayList<>(control.clickListeners())) {
            l.beforeClick(before);
        }
        if (!before.isCancel()) {
            for (ClickListener l : new ArrayList<>(control.clickListeners())) {
                l.click(new EventObject(control));
            }
            Object def = meta.section("controls").get(key);
            if (def instanceof com.alibaba.fastjson.JSONObject && ((com.alibaba.fastjson.JSONObject) def).get("op") != null && !closed) {
                invokeOperation(((com.alibaba.fastjson.JSONObject) def).getString("op"));
            } else if (control.getOperationKey() != null && !closed) {
                invokeOperation(control.getOperationKey());
            }
        }
        return this;
    }

    /** Clicks rows of an entry grid: they become its selection and the first the current row; entryRowClick to its listeners. */
    public FormView rowClick(String gridKey, int... rows) {
        request();
        EntryGrid grid = getControl(gridKey);
        grid.selectRows(rows, rows[0]);
        print("row click " + gridKey + " " + java.util.Arrays.toString(rows));
        new ArrayList<>(grid.rowClickListeners()).forEach(l -> l.entryRowClick(new RowClickEvent(grid, rows[0])));
        return this;
    }

    /** Clicks a toolbar item: beforeItemClick, itemClick, then its operation when the item has one. */
    public OperationResult item(String itemKey) {
        String[] found = meta.toolbarItem(itemKey);
        if (found == null) {
            throw new IllegalArgumentException("no toolbar item " + itemKey + " on " + meta.number());
        }
        reach(itemKey);
        request();
        Control toolbar = getControl(found[0]);
        List<ItemClickListener> listeners = new ArrayList<>(toolbar.itemClickListeners());
        if (this instanceof ListView) {
            for (AbstractFormPlugin p : plugins) {
                if (!listeners.contains(p)) {
                    listeners.add(p);
                }
            }
        }
        BeforeItemClickEvent before = new BeforeItemClickEvent(toolbar, itemKey, found[1]);
        listeners.forEach(l -> l.beforeItemClick(before));
        if (before.isCancel()) {
            print("item " + itemKey + " cancelled");
            return null;
        }
        listeners.forEach(l -> l.itemClick(new ItemClickEvent(toolbar, itemKey, found[1])));
        return found[1] == null || found[1].isEmpty() || closed ? null : invokeOperation(found[1]);
    }

    /** Opens the F7 list of a basedata field (row -1 for a header field); pick rows in it to fill the field. */
    public ListView f7(String key, int row) {
        request();
        String entry = meta.entryOf(key);
        String owner = entry == null ? meta.entity() : meta.entity() + "." + entry;
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(Meta.target(owner, key));
        list.setLookUp(true);
        BasedataEdit edit = getControl(key);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, edit.getProperty(), row, list);
        edit.beforeF7SelectListeners().forEach(l -> l.beforeF7Select(event));
        if (event.isCancel()) {
            print("F7 " + key + " cancelled");
            return null;
        }
        ListView view = (ListView) show(list, this);
        if (view != null) {
            children.add(view);
            view.onPick(rows -> model.setValue(key, "mulbasedata".equals(Meta.type(owner, key))
                    ? rows.getPrimaryKeyValues() : rows.get(0).getPrimaryKeyValue(), row));
        }
        return view;
    }

    /**
     * Quick-adds a value of a basedata field: beforeQuickAddNew to its listeners, then the target's form opens (null
     * when cancelled); once saved there, that form closes and the field takes the new record.
     */
    public FormView quickAdd(String key) {
        request();
        BasedataEdit edit = getControl(key);
        kd.bos.base.BaseShowParameter add = new kd.bos.base.BaseShowParameter();
        add.setFormId(Meta.target(meta.entity(), key));
        kd.bos.form.field.events.BeforeQuickAddNewEvent event = new kd.bos.form.field.events.BeforeQuickAddNewEvent(edit, add);
        edit.quickAddNewListeners().forEach(l -> l.beforeQuickAddNew(event));
        FormView added = show(add, this);
        if (added != null) {
            children.add(added);
            added.onQuickAdded = pk -> model.setValue(key, pk);
        }
        return added;
    }

    /** Uploads a file to an attachment panel: upload and afterUpload to its listeners. */
    public Map<String, Object> upload(String panelKey, String fileName) {
        request();
        Map<String, Object> attachment = new LinkedHashMap<>();
        attachment.put("uid", UUID.randomUUID().toString());
        attachment.put("name", fileName);
        attachment.put("url", "tempfile/" + fileName);
        attachment.put("size", 1024);
        AttachmentPanel panel = getControl(panelKey);
        UploadEvent event = new UploadEvent(panel, new Object[] {attachment});
        panel.uploadListeners().forEach(l -> l.upload(event));
        panel.upload(new ArrayList<>(List.of(attachment)));
        panel.uploadListeners().forEach(l -> l.afterUpload(event));
        print("upload " + panelKey + " " + fileName);
        return attachment;
    }

    /** Removes an attachment from a panel: remove and afterRemove to its listeners. */
    public void removeAttachment(String panelKey, Object uid) {
        request();
        AttachmentPanel panel = getControl(panelKey);
        Map<String, Object> found = panel.getAttachmentData().stream().filter(a -> uid.equals(a.get("uid"))).findFirst().orElse(null);
        UploadEvent event = new UploadEvent(panel, new Object[] {found});
        panel.uploadListeners().forEach(l -> l.remove(event));
        panel.remove(found);
        panel.uploadListeners().forEach(l -> l.afterRemove(event));
    }

    /** Clicks the hyperlink of an entry grid's cell: hyperLinkClick to the grid's listeners. */
    public FormView hyperlink(String gridKey, String fieldName, int row) {
        request();
        EntryGrid grid = getControl(gridKey);
        HyperLinkClickEvent event = new HyperLinkClickEvent(grid, fieldName, row);
        new ArrayList<>(grid.hyperClickListeners()).forEach(l -> l.hyperLinkClick(event));
        return this;
    }

    /** Answers the open confirm box. */
    public FormView confirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        pendingConfirm = null;
        if (listener != null) {
            MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
            each(p -> {
                if (listener.getClassName() == null || p.getClass().getName().equals(listener.getClassName())) {
                    p.confirmCallBack(event);
                }
            });
        }
        return this;
    }

    /** The last form this one opened, or null. */
    public FormView child() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    /** The tip shown at a field, or null. */
    public String fieldTip(String key) {
        return fieldTips.get(key);
    }

    public List<String> messages() {
        return messages;
    }

    public String lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public boolean isVisible(String key) {
        Object control = meta.section("controls").get(key);
        return visible.getOrDefault(key, !(control instanceof com.alibaba.fastjson.JSONObject
                && Boolean.FALSE.equals(((com.alibaba.fastjson.JSONObject) control).getBoolean("visible"))));
    }

    /** The keys of the controls drawn at run time. */
    public java.util.Set<String> drawn() {
        return drawn.keySet();
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    /** The metadata plugins set on a control (updateControlMetadata), merged. */
    public Map<String, Object> controlMetadata(String key) {
        return controlMetadata.getOrDefault(key, new HashMap<>());
    }

    /** The client control method calls, as "key.method[args]". */
    public List<String> clientCalls() {
        return clientCalls;
    }

    public String title() {
        return title;
    }

    public Object returnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The form's plugins of a type (an interface too), in order. */
    public <T> List<T> plugins(Class<T> type) {
        return plugins.stream().filter(type::isInstance).map(type::cast).collect(java.util.stream.Collectors.toList());
    }

    public <T extends AbstractFormPlugin> T plugin(Class<T> type) {
        return plugins.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
