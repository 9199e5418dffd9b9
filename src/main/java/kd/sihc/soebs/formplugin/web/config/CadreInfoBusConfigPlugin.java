/*
 * Hosts a configuration page with three clickable panels, flexactive0 to flexactive2, each of
 * which loads its own form into the content container. A click first checks whether the form
 * embedded now, tracked by the cadre_pageid page-cache entry, has unsaved changes. If it does, a
 * confirm dialog is shown with the clicked key as its callback id, and the switch happens only
 * when the user picks the discard button. Switching restyles all panels as idle, highlights the
 * chosen one and opens its form. Closing any of the embedded forms closes this page as well.
 */
package kd.sihc.soebs.formplugin.web.config;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.util.HRStringUtils;

public class CadreInfoBusConfigPlugin extends AbstractFormPlugin {

    private static final String CONTENT = "content";
    private static final String SOEBS_RESUMEVERSIONCONFIG = "soebs_resumeversionconfig";
    private static final String CADRE_PAGE_ID = "cadre_pageid";
    private static final String ITEM_ID = "itemid";
    /**
     * Its keys are the panel control keys used for click registration and for restyling.
     */
    public static Map<String, String> PAGE_MAPPING = Maps.newHashMapWithExpectedSize(8);

    private static final String FLEX_ACTIVE0 = "flexactive0";
    private static final String FLEX_ACTIVE1 = "flexactive1";
    private static final String FLEX_ACTIVE2 = "flexactive2";

    static {
        PAGE_MAPPING.put(FLEX_ACTIVE0, "soebs_manageorg");
        PAGE_MAPPING.put(FLEX_ACTIVE1, "soebs_cadresortrulecnf");
        PAGE_MAPPING.put(FLEX_ACTIVE2, SOEBS_RESUMEVERSIONCONFIG);
    }


    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        // Registers clicks for every panel key in PAGE_MAPPING; a key with no matching case in
        // showList only gets restyled when clicked.
        addClickListeners(PAGE_MAPPING.keySet().toArray(new String[0]));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Opens the first panel, the soebs_manageorg list, when data is bound, so the page never
        // starts with an empty container.
        clickActiveOrder(FLEX_ACTIVE0);
    }


    private void showConfirmForm(String key, String changeDesc) {
        // Relabels the dialog's two buttons: Cancel returns to editing, and Yes leaves without
        // saving.
        HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "CadreInfoBusConfigPlugin_4", "sihc-soebs-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "CadreInfoBusConfigPlugin_5", "sihc-soebs-formplugin", new Object[0]));
        // The callback id is the clicked panel key, which confirmCallBack reads back to finish the
        // switch.
        this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？若不保存，将丢失这些更改。", "CadreInfoBusConfigPlugin_3", "sihc-soebs-formplugin", new Object[0]), changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener(key, this), btnNameMaps);
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only the discard choice proceeds; Cancel leaves the current form and its edits as they
        // are.
        if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
            String callBackId = messageBoxClosedEvent.getCallBackId();
            if (HRStringUtils.isNotEmpty(callBackId)) {
                clickActiveOrder(callBackId);
            }
        }
    }

    /**
     * Returns true when the switch may go ahead at once, and false when a confirm dialog was shown
     * instead, in which case the click waits for confirmCallBack. Only forms opened by showForm
     * are checked, because showManageForm clears the cached page id.
     */
    private boolean getDataChanged(String key) {
        String pageId = getPageCache().get(CADRE_PAGE_ID);
        if (HRStringUtils.isNotEmpty(pageId)) {
            // A null view for the cached id is treated as nothing to lose.
            IFormView formView = getView().getView(pageId);
            if (formView != null && formView.getModel().getDataChanged()) {
                showConfirmForm(key, formView.getModel().getChangeDesc());
                return false;
            }
        }
        return true;
    }

    private void showForm(String formId, String itemId) {
        BaseShowParameter showParameter = new BaseShowParameter();
        // Both single forms open the record with this fixed primary key, in view status.
        Long pkId = 1832740956953137152L;
        showParameter.setPkId(pkId);
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(CONTENT);
        showParameter.setStatus(OperationStatus.VIEW);
        // A random suffix gives each opening a distinct page id, which is cached so getDataChanged
        // can find this view later.
        String pageId = formId + UUID.randomUUID().toString();
        showParameter.setPageId(pageId);
        getPageCache().put(ITEM_ID, itemId);
        getPageCache().put(CADRE_PAGE_ID, pageId);
        // The form id doubles as the close action id, which closedCallBack matches against its
        // list.
        showParameter.setCloseCallBack(new CloseCallBack(this, formId));
        this.getView().showForm(showParameter);
    }

    private void showManageForm(String formId, String itemId) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(CONTENT);
        showParameter.setCloseCallBack(new CloseCallBack(this, formId));
        getPageCache().put(ITEM_ID, itemId);
        // The list is not dirty-checked, so the cached page id of any earlier form is dropped.
        getPageCache().remove(CADRE_PAGE_ID);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        List<String> actionList = Arrays.asList("soebs_manageorg", "soebs_cadresortrulecnf", SOEBS_RESUMEVERSIONCONFIG);
        // Closing any of the three embedded forms closes this host page too.
        if (HRStringUtils.isNotEmpty(actionId) && actionList.contains(actionId)) {
            this.getView().close();
        }
    }


    private void clickActiveOrder(String actionKey) {
        // Both maps carry encoded control styles. style is applied to every panel first and
        // selectedStyle to the clicked one afterwards, so only the clicked panel ends up
        // highlighted.
        Map<String, Object> selectedStyle = new HashMap<>(3);
        Map<String, Object> style = new HashMap<>(3);
        selectedStyle.put("cstyles", "eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgICBiYWNrZ3JvdW5kOiB2YXIoLS10aGVtZS1jb2xvci1sZXZlbDEpO1xuICAgIGNvbG9yOiB2YXIoLS10aGVtZS1jb2xvcik7XG4gICAgYm9yZGVyLWxlZnQ6IDJweCBzb2xpZCB2YXIoLS10aGVtZS1jb2xvcikgIWltcG9ydGFudDtcbn0ifQ==");
        style.put("cstyles", "eyJ0eXBlIjowLCJjb250ZW50IjoiJDpob3ZlcntcbiAgICBiYWNrZ3JvdW5kOiB2YXIoLS10aGVtZS1jb2xvci1sZXZlbDEpO1xuICAgIGNvbG9yOiB2YXIoLS10aGVtZS1jb2xvcik7XG4gICAgYm9yZGVyLWxlZnQ6IDJweCBzb2xpZCB2YXIoLS10aGVtZS1jb2xvcikgIWltcG9ydGFudDtcbn0ifQ==");
        PAGE_MAPPING.keySet().forEach(key -> getView().updateControlMetadata(key, style));
        getView().updateControlMetadata(actionKey, selectedStyle);
        showList(actionKey);
    }

    private void showList(String actionKey) {
        // Panel 0 opens as a list, and panels 1 and 2 open as single forms. Any other key changes
        // only the styles set just before this call.
        switch (actionKey) {
            case FLEX_ACTIVE0:
                this.showManageForm("soebs_manageorg", FLEX_ACTIVE0);
                break;
            case FLEX_ACTIVE1:
                this.showForm("soebs_cadresortrulecnf", FLEX_ACTIVE1);
                break;
            case FLEX_ACTIVE2:
                this.showForm(SOEBS_RESUMEVERSIONCONFIG, FLEX_ACTIVE2);
                break;
            default:
                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // The control key is the panel key, which serves both as the style target and as the
        // showList case.
        String key = source.getKey();
        if (this.getDataChanged(key)) {
            clickActiveOrder(key);
        }
    }
}
