/*
 * Drives a list of reserve cadre file records: it shapes the list query and filter defaults,
 * checks the selection before some operations, and opens follow-up forms once an operation ends.
 * After "new", "remove" and "pre_expiration" succeed it opens, in turn, the file form, a removal
 * form that gets the selected records serialized, or a panel that gets only the ids the operation
 * accepted. Closing a form opened with a callback refreshes the list. Clicking a person name
 * builds a multi-view configuration from the soebs_multiviewconfig record, puts a
 * reserve-information tab first, and opens a read-only file page in a new main tab.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.cadre.file.MultiViewTempService;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.domain.bakcadre.BakCadreFileService;
import kd.sihc.soebs.common.enums.MultiViewConfigEnum;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.cadre.CleanHrDataPermStructProjectId;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 后备干部Plugin
 */
public class BakCadreListPlugin extends HRDynamicListBasePlugin implements ManageOrgFilter , ListSelectCountCheck {
    private static final Log logger = LogFactory.getLog(BakCadreListPlugin.class);

    /**
     * Hands filtering of filter columns to filterManager, which comes from a supertype, not this
     * class.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
        filterManager(args);
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // Only the manage-org selector gets the struct_project_is_to_all_areas flag; F7 pickers
        // for other fields keep the parameters the superclass leaves.
        if ("manageorg.number".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas", "true");
        }
    }


    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        for (FilterColumn commonFilterColumn : args.getCommonFilterColumns()) {
            String fieldName = commonFilterColumn.getFieldName();
            if (HRStringUtils.equals(fieldName, "manageorg.number")) {
                // The cast assumes the manage-org column is a base-data column; its first option
                // becomes the default, and an empty option list leaves no default set.
                List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
                if (!CollectionUtils.isEmpty(comboItems)) {
                    commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
                }
            } else if (HRStringUtils.equals(fieldName, "org.number")){
                // The organization column is given an empty default, so it starts unset and does
                // not narrow the list.
                commonFilterColumn.setDefaultValue("");
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The superclass runs first, and the structProjectId is then removed from the
        // data-permission parameters before the list's data provider is built.
        super.beforeCreateListDataProvider(args);
        //清除数据权限参数中的structProjectId
        CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());

    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getOperationKey();
        if (HRStringUtils.equals(itemKey, "delhisversion")
                || HRStringUtils.equals(itemKey, "remove")
                || HRStringUtils.equals(itemKey, "pre_expiration")) {
            // The same selection-count rule covers deleting history versions, removal and
            // pre-expiration; the event is passed in so the check can act on the click itself.
            if (!listSelectCountCheck(getView(), evt, getSelectedRows())) {
                return;
            }
        }
    }

    /**
     * 操作执行结束后
     * @param afterDoOperationEventArgs args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate operate = (FormOperate)afterDoOperationEventArgs.getSource();
        // The refresh after deleting history versions runs whether or not the operation succeeded.
        if ("delhisversion".equals(operate.getOperateKey())) {
            this.getView().invokeOperation("refresh");
        }
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        if (result != null && result.isSuccess()) {
            // Returning here also skips the pre-expiration handling below, which is harmless
            // because neither key is "pre_expiration".
            if ("refresh".equals(operate.getOperateKey()) || "modify".equals(operate.getOperateKey())) {
                return;
            }
            FormShowParameter formShowParameter = new FormShowParameter();
            OpenStyle openStyle = formShowParameter.getOpenStyle();
            // The open style is only touched when present; the "new" branch then calls
            // getOpenStyle again without that guard and switches modal to a new main tab.
            Optional.ofNullable(openStyle).ifPresent(s -> s.setShowType(ShowType.Modal));
            if ("new".equals(operate.getOperateKey())) {
                formShowParameter.setFormId("soebs_bakcadrefile");
                // The callback ids tblnew and tblremove bring control back to closedCallBack when
                // these forms close.
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "tblnew"));
                formShowParameter.setStatus(OperationStatus.ADDNEW);
                formShowParameter.setCaption(ResManager.loadKDString("新增后备干部档案", "BakCadreListPlugin_0",
                        "sihc-soebs-formplugin", new Object[0]));
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(formShowParameter);
            }else if("remove".equals(operate.getOperateKey())){
                formShowParameter.setFormId("soebs_removebakcadre");
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "tblremove"));
                List<Long> bakCadreIds = new ArrayList<>(getSelectedRows().size());
                getSelectedRows().forEach(row -> bakCadreIds.add((Long) row.getPrimaryKeyValue()));
                // Only the listed fields are loaded for the selected rows, and the records travel
                // to the removal form as one Base64 string under removeBakCadreObjs.
                DynamicObject[] bakCadres = BakCadreFileService.queryByIds("id,boid,filestatus,person,datastatus,businessstatus", bakCadreIds);
                formShowParameter.setCustomParam("removeBakCadreObjs", SerializationUtils.serializeToBase64(bakCadres));
                this.getView().showForm(formShowParameter);
            }
        }
        //预到期处理
        handleExpirationOperation(afterDoOperationEventArgs);

    }

    private void handleExpirationOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult result = afterDoOperationEventArgs.getOperationResult();
        if (HRStringUtils.equals(operateKey, "pre_expiration")) {
            if (result != null && !result.isSuccess()) {
                // Error messages are prefixed using every selected id, not just the failed ones,
                // because the lookup map must cover any id an error refers to.
                handleOperationResult(result, getSelectedRows().getPrimaryKeyValues());
            }
            // 如果 result 为 null 或 successPkIds 为空，不打开展示面板，直接返回
            if (result == null || kd.bos.orm.util.CollectionUtils.isEmpty(result.getSuccessPkIds())) {
                return;
            }
            // The default result message is hidden because the panel that opens next takes over.
            result.setShowMessage(false);
            FormShowParameter formShowParameter = new FormShowParameter();
            OpenStyle openStyle = formShowParameter.getOpenStyle();
            Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
            formShowParameter.setFormId("soebs_putoffbakcadrefile");
            // Only the ids that passed the operation go to the panel.
            List<Long> bakCadreIds = new ArrayList<>(getSelectedRows().size());
            result.getSuccessPkIds().forEach(pk -> bakCadreIds.add((Long) pk));
            // The ids go in as a List<Long> under the key "id", not as a serialized string.
            formShowParameter.setCustomParam("id", bakCadreIds);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Once new data has been created, the page cache holds the value "fast" under the key
        // "fast".
        getPageCache().put("fast","fast");
    }


    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // "param" is a JSON array text such as "[101,102]", which becomes the list [101, 102] and
        // an "id in" filter.
        String ids = (String) customParams.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        //传入了id参数时只展示这些数据
        if (!HRObjectUtils.isEmpty(listIds)){
            // Given ids replace the status filter completely, so records in any business status
            // can show; without them only status "1" rows are listed.
            setFilterEvent.getQFilters().add(new QFilter("id","in",listIds));
        }else {
            //默认只查询生效状态的数据
            setFilterEvent.addCustomQFilter(new QFilter("businessstatus", "=", "1"));
        }
    }

    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        HRBaseServiceHelper bakCadreFileServiceHelper = HRBaseServiceHelper.create("soebs_bakcadrefile");
        // Records are loaded in one call for all ids so a single number/name map can label every
        // error.
        DynamicObject[] dynamicObjects = bakCadreFileServiceHelper.loadDynamicObjectArray(idArr);
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
        // Messages get a prefix only when more than one id was processed; with one selected row it
        // is clear which record failed, so messages stay as they are.
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                String message = operateInfo.getMessage();
                String appendMsg =
                        numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if (HRStringUtils.isNotEmpty(appendMsg)){
                    operateInfo.setMessage(appendMsg + "：" + message);
                }
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Any child form closing with a callback refreshes the list, not only the new-file form.
        this.getView().invokeOperation("refresh");
        String key = closedCallBackEvent.getActionId();
        // The success toast needs both the tblnew action and return data whose text is "1"; no
        // return data gives "null" and shows nothing.
        if (HRStringUtils.equals("tblnew", key) && HRStringUtils.equals("1", String.valueOf(closedCallBackEvent.getReturnData()))) {
            this.getView().showSuccessNotification(
                    ResManager.loadKDString("保存成功。", "AddSingleBakCadrePlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        if (HRStringUtils.equals("person_name", fieldName)) {
            // Cancelling stops the platform's default hyperlink action, so only the file page
            // opened below appears.
            args.setCancel(true);
            IListView listView = (IListView) this.getView();
            long pkId = (Long) listView.getFocusRowPkId();
            String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
            try {
                // The helper is built from the list's bill form id, so the record is read from the
                // entity the list shows.
                HRBaseServiceHelper bakCadreHelper = new HRBaseServiceHelper(billFormId);
                DynamicObject bakFile = bakCadreHelper.queryOne(Long.valueOf(pkId));
                showRelatedPage(bakFile);
            } catch (Exception esc) {
                logger.error("BackCadreFileListPlugin billListHyperLinkClick person_name es:", esc);
                this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
                        "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
            }
        }

    }

    private void showRelatedPage(DynamicObject currentObj) {
        IFormView view = this.getView();
        Long cnfId = MultiViewConfigEnum.BAKCADREFILESNAP.getId();
        String cnfStr = this.cacheJsonStr(cnfId);
        // The configuration comes back as JSON text from cacheJsonStr and is parsed into a plain
        // map before tabs are edited.
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);

        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            // The tab list is assumed present; the reserve-information tab is inserted at index 0,
            // so it comes before every configured tab.
            List<Map<String, Object>> tabEntrys = (List) infoGroupConfig.get("tabentry");
            //在页签首位插入后备信息页
            LinkedHashMap<String, Object> backInfo = Maps.newLinkedHashMapWithExpectedSize(16);
            backInfo.put("dialogpagenumber", "soebs_bakcadreinfo_dg");
            backInfo.put("groupname", ResManager.loadKDString("后备信息", "CadreFileListPlugin_16",
                    "sihc-soebs-formplugin", new Object[0]));
            backInfo.put("targetkey", "1000_S");
            backInfo.put("seq", "1");
            backInfo.put("pagenumber", "soebs_bakcadreinfo_dv");
            backInfo.put("mappingFormid", "soecs_bakcadreperiod");
            tabEntrys.add(0, backInfo);

            MultiViewTempService.getInstance().getInfoGroupAuthList(infoGroupConfig);
            FormShowParameter pageFormShowParameter = new FormShowParameter();
            // tabentry is read again after getInfoGroupAuthList, so the list sent to the page is
            // whatever that call leaves in the map.
            List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
            List<Map<String,Object>> headEntryList = (List<Map<String,Object>>)infoGroupConfig.get("headentity");
            pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
            pageFormShowParameter.setCustomParam("headentryparam",SerializationUtils.toJsonString(headEntryList));
            pageFormShowParameter.setCustomParam("cnfid", cnfId);
            if(CollectionUtils.isNotEmpty(tabEntryList)){
                // The first tab's targetkey picks the opening tab; if the inserted tab is still
                // first, the page opens on "1000_S".
                pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
            }
            pageFormShowParameter.setCustomParam("erfileid", currentObj.getLong("id"));
            pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
            pageFormShowParameter.setCustomParam("filetype", infoGroupConfig.get("filetype"));
            pageFormShowParameter.setCustomParam("preview", null);
            pageFormShowParameter.setCustomParam("type", "tabentry");
            pageFormShowParameter.setCustomParam("isOnlyView", "true");
            IListView listView = (IListView) this.getView();
            Long fileId = (Long) listView.getFocusRowPkId();
            pageFormShowParameter.setCustomParam("fileId", fileId);
            String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
            pageFormShowParameter.setCustomParam("billFormId", billFormId);
            // Parameters copied from the list's own show parameters and the record's person ids
            // are added alongside the configuration.
            this.setCommonCustomParam(pageFormShowParameter, view, currentObj);

            pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            pageFormShowParameter.setFormId("soebs_dynfilepage");
            String typeName = (String) infoGroupConfig.get("filetype");
            String name = currentObj.getString("person.name");
            // The localized "{0}-{1}" pattern joins file type name and person name, so type
            // "Reserve" and name "Li" give the caption "Reserve-Li".
            String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10",
                    "sihc-soebs-formplugin", new Object[0]), typeName, name);
            pageFormShowParameter.setCaption(caption);
            // The page id is the list page id with the record id appended, giving each record its
            // own page id.
            pageFormShowParameter.setPageId(this.getView().getPageId() + currentObj.getString("id"));
            this.getView().showForm(pageFormShowParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
                    "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    private String cacheJsonStr(Long cnfId) {
        HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
        // The configuration record is loaded by id and used directly, so it must exist.
        DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
        Map<String, Object> infoGroupConfig = new HashMap(16);
        infoGroupConfig.put("number", cnfDy.getString("number"));
        infoGroupConfig.put("name", cnfDy.getString("name"));
        // "filetype" holds the name of the linked file type, which later becomes the first part of
        // the page caption.
        infoGroupConfig.put("filetype", cnfDy.getString("erfiletype.name"));
        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
        if (!groupEntity.isEmpty()) {
            // Group rows are parsed for the "pc" client only when some exist, so a configuration
            // without groups gets no tab data from this step.
            PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
        }
        //获取头
        this.parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
        infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
            // The map is wrapped with the list's show parameters and adjusted by CardExtCommon
            // before being serialized from the wrapper, not from the local map.
            new CardExtCommon().reSetSideBarData(sideBarDataDTO);
            return SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "CadreFileListPlugin_5",
                    "sihc-soebs-formplugin", new Object[0]));
            logger.info("BackCadreFileListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
            return null;
        }
    }

    /**
     * Builds one map per header row and stores the list under "headentity" in the given
     * configuration map.
     */
    private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
        List<Map<String, Object>> list = new ArrayList<>();
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");

        for (DynamicObject head : headEntity) {
            Map<String, Object> headMap = new HashMap(16);
            DynamicObject dynamicObject = head.getDynamicObject("fieldname");
            // A row whose field reference is empty still adds an empty map, so the output list
            // keeps one entry per header row.
            if (dynamicObject != null) {
                headMap.put("number", dynamicObject.getString("number"));
                headMap.put("name", dynamicObject.getString("name"));
                headMap.put("configurable", dynamicObject.getBoolean("configurable"));
                headMap.put("source", dynamicObject.getString("source.number"));
                headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
                // Edit and audit flags are read from the header row itself, while the other values
                // come from the referenced field record.
                headMap.put("isedit", head.getBoolean("headisedit"));
                headMap.put("isaudit", head.getBoolean("headisaudit"));
            }
            list.add(headMap);
        }
        dbInfo.put("headentity", list);
    }

    /**
     * Seven values are copied from the list view's own custom parameters, and the person, employee
     * and depemp ids come from the clicked record.
     */
    public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view, DynamicObject currentCadreObj) {
        formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus"));
        formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
        formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
        formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
        formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));
        formShowParameter.setCustomParam("person", currentCadreObj.getLong("person.id"));
        formShowParameter.setCustomParam("employee", currentCadreObj.getLong("employee.id"));
        formShowParameter.setCustomParam("depemp", currentCadreObj.getLong("depemp.id"));
        formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
        formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
    }



}
