/*
 * Runs a cadre file list page. setFilter limits rows to current-version, status-1, non-initialised
 * records whose businessstatus is 1, sorted by rulesortnum and then usersortnum, and the
 * filter-container hooks set defaults and picker parameters for the org filters. The person-name
 * link and the viewcadrecv operation both reload the focused record and re-check its
 * businessstatus and the data-permission rule (validateManageOrg) before opening a new tab. The
 * transmit operation opens a modal, and closedCallBack reports that modal's OperationResult and
 * then refreshes the list. The donothing_approvals operation turns the selected records into
 * Person objects, saves them and downloads a file built from them.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.IListColumnConfig;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.application.service.cadrecv.CadreCVDataService;
import kd.sihc.soebs.business.domain.appointeditor.AppointEditorHelper;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDomainService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreCVDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.enums.MultiViewConfigEnum;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.common.util.PageUtils;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The filterManager call comes from ManageOrgCommonFilter, and the listSelectCountCheck call comes
 * from ListSelectCountCheck.
 */
public class CadreFileListPlugin extends QueryListPlugin implements ItemClickListener, ListSelectCountCheck, ManageOrgCommonFilter {
    /**
     * 日志
     */
    private static final Log logger = LogFactory.getLog(CadreFileListPlugin.class);

    /**
     * Both services are fetched once, when the class loads, and every instance shares them;
     * openCadreCV uses the data service to write a CV and then the domain service to read it back.
     */
    private static final CadreCVDomainService cadreCVDomainService = ServiceFactory.getService(CadreCVDomainServiceImpl.class);
    private static final CadreCVDataService cadreCVDataService = ServiceFactory.getService(CadreCVDataService.class);

    private static final String MERGE_INITBATCH_TAG = "hric$subTaskInitBatchMap";
    private static final String INITBATCH_TAG = "initbatch";
    private static final String INIT_ENTITYNUMBER_DEPEMP = "hrpi_onboardempexp_init";
    private static final String INIT_ENTITYNUMBER_QUITDEPEMP = "hrpi_quitempexp_init";
    /**
     * The checks in this class treat the value "1" in this field as a cadre still in office under
     * the user's management.
     */
    private static final String CADREFILESTATUS = "businessstatus";
    /**
     * isCadreFilefailure uses this as the fallback when the record cannot be loaded, so a missing
     * record counts as failed.
     */
    public static final String CADRE_FILE_FAILURE = "-1";

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        filterManager(args);
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // For the manage-org and admin-org pickers, the code passes a JSON array holding one
        // structure project id (for example "[1040]") and sets the all-areas flag. Both branches
        // build the same two keys and differ only in the id.
        if ("manageorg.name".equals(fieldName) || "manageorg.id".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(1040L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
        if ("adminorg.name".equals(fieldName) || "adminorg.id".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(1010L);
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        // This manageorg.name default runs on every init and is not gated by the "first" cache
        // flag. The first combo item becomes the default, and an empty combo list leaves no
        // default.
        for (FilterColumn commonFilterColumn : args.getCommonFilterColumns()) {
            String fieldName = commonFilterColumn.getFieldName();
            if(HRStringUtils.equals(fieldName, "manageorg.name")) {
                List<ComboItem> comboItems = ((CommonBaseDataFilterColumn)commonFilterColumn).getComboItems();
                if(!CollectionUtils.isEmpty(comboItems)) {
                    commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
                }
            }
        }

        // The "first" page-cache flag means the org.name default is cleared only once per page. If
        // no org.name column exists, the flag is never written, so this loop runs again on each
        // init.
        String isFirst = getPageCache().get("first");
        if(isFirst != null && HRStringUtils.equals(isFirst, "false")) {
            return;
        }
        List<FilterColumn> columnList = args.getCommonFilterColumns();
        for(FilterColumn filterColumn:columnList) {
            String fieldName = filterColumn.getFieldName();
            if(HRStringUtils.equals(fieldName, "org.name")) {
                filterColumn.setDefaultValue("");
                this.getPageCache().put("first", "false");
                return;
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // 清理数据权限的结构方案
        CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());
    }

    /**
     * 条件值排序规则 + 常规排序
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // This replaces any ordering set by super.setFilter: rows sort by rulesortnum and then
        // usersortnum, both ascending.
        setFilterEvent.setOrderBy("rulesortnum asc,usersortnum asc");
        List<QFilter> filter = getCustomFilter(this.getView());
        // The three fixed conditions go into the event's QFilter list, and businessstatus = 1 is
        // added as a custom filter. The list therefore shows only status-1 records, the same value
        // the link and CV paths check again.
        setFilterEvent.getQFilters().addAll(filter);
        setFilterEvent.addCustomQFilter(new QFilter("businessstatus", "=", "1"));
    }

    /**
     * 页面插件扩展查询条件过滤条件
     *
     * @param formView  页面视图
     */
    private List<QFilter> getCustomFilter(IFormView formView) {
        // A new list is built on each call, holding initstatus = 2, iscurrentversion = 1 and
        // datastatus = 1. The formView argument does not affect the result.
        List<QFilter> qFilterList = new ArrayList<>();
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter dFilter = new QFilter("datastatus", "=", "1");
        qFilterList.add(new QFilter("initstatus", "=", "2"));//非初始化数据
        qFilterList.add(qFilter);
        qFilterList.add(dFilter);

        return qFilterList;
    }


    /**
     * 列表项点击事件
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        // Only person_name links are handled here; for any other field the default link behaviour
        // runs because cancel is never set.
        if (HRStringUtils.equals("person_name", fieldName)) {
            // Cancelling the default open lets the custom detail page below take its place.
            args.setCancel(true);
            IListView listView = (IListView) this.getView();
            long fileId = (Long) listView.getFocusRowPkId();
            String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
            // The record is reloaded because the list row may be out of date. A status other than
            // "1" stops the open; a record that no longer exists skips this check and goes on to
            // the permission check.
            if (Objects.nonNull(dynamicObject) && !HRStringUtils.equals(dynamicObject.getString(CADREFILESTATUS), "1")) {
                this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin"));
                return;
            }
            // The permission map must hold true for this fileId for the detail tab to open.
            Map<Long, Boolean> result = validateManageOrg(Lists.newArrayList(new Object[]{fileId}));
            if (!result.get(fileId)) {
                this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin"));
                return;
            }
            // The detail page receives the config id from MultiViewConfigEnum.CADREFILE, the file
            // id, the list's bill form id and isOnlyView "false", which lets it open in an
            // editable mode.
            FormShowParameter pageFormShowParameter = new FormShowParameter();
            Long cnfId = MultiViewConfigEnum.CADREFILE.getId();
            pageFormShowParameter.setCustomParam("cnfId", cnfId);
            pageFormShowParameter.setCustomParam("fileId", fileId);
            pageFormShowParameter.setCustomParam("billFormId", billFormId);
            pageFormShowParameter.setCustomParam("isOnlyView","false");
            pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            pageFormShowParameter.setFormId("soebs_cadrefiledetail");
            HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
            // The caption is built from the config's file type name and the person's name, for
            // example "TypeName-PersonName" through the "{0}-{1}" pattern.
            DynamicObject cnfDynamicObject = configHelper.queryOne("erfiletype.name", cnfId);
            String typeName = cnfDynamicObject.getString("erfiletype.name");
            HRBaseServiceHelper fileHelper = new HRBaseServiceHelper(billFormId);
            DynamicObject fileDynamicObject = fileHelper.queryOne("person.name", fileId);
            String name = fileDynamicObject.getString("person.name");
            String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10", "sihc-soebs-formplugin"),
                    typeName, name);
            pageFormShowParameter.setCaption(caption);
            // The page id is this list's page id with the fileId appended, so each file gets its
            // own page id under this list.
            pageFormShowParameter.setPageId(getView().getPageId() + fileId);
            this.getView().showForm(pageFormShowParameter);
            }

    }

    /**
     * 校验管理部门权限
     */
    public static Map<Long, Boolean> validateManageOrg(List<Object> cadreFileIdList) {
        // The app id for "soecadm" is resolved, and the HR data-permission service's matchDataRule
        // is called with the current user, the app, the soebs_cadrefile entity, a permission item
        // id and an "id in list" filter. The result maps each file id to whether the rule matches.
        // The method is public static so it can be called without an instance.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        return (Map<Long, Boolean>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "matchDataRule", new Object[]{RequestContext.get().getCurrUserId(), appId, "soebs_cadrefile", "47150e89000000ac",
                new QFilter[]{new QFilter("id", "in", cadreFileIdList)}, Maps.newHashMapWithExpectedSize(1)});
    }

    /**
     * 冻结列
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // The photo and name columns are pinned. Filtering against the existing field keys means
        // getListColumn is only asked for columns that are actually in the list.
        List<String> fixedColumnList = new ArrayList<>();
        fixedColumnList.add("person.headsculpture");
        fixedColumnList.add("person.name");
        List<IListColumn> listColumns = args.getListColumns();
        final List<String> finalColumns = listColumns.stream().map(IListColumnConfig::getListFieldKey).collect(Collectors.toList());
        fixedColumnList.stream().filter(finalColumns::contains).forEach(column -> {
            IListColumn listColumn = args.getListColumn(column);
            listColumn.setFixed(true);
        });
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();

        // The transfer modal opens only if at least one selected row succeeded; the default
        // operation message is hidden so that closedCallBack can show its own.
        if (HRStringUtils.equals(operateKey, "transmit")) {
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            //校验是否有成功的操作，有则打开弹窗
            if (CollectionUtils.isNotEmpty(successPkIds)) {
                //隐藏原有的提示信息
                operationResult.setShowMessage(false);
                /**
                 * 转交档案
                 */
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("soebs_cadrefile_transmit");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                // The modal receives the primary keys of every selected row, not only those in
                // successPkIds.
                showParameter.setCustomParam("cadreFileId", this.getSelectedRows().getPrimaryKeyValues());
                // This action id is the key that closedCallBack matches to handle the modal's
                // result.
                CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_cadrefile_transmit");
                showParameter.setCloseCallBack(closeCallBack);
                this.getView().showForm(showParameter);
            }
        }
        // This branch runs only when the whole operation succeeded. beforeDoOperation has already
        // capped the selection at 100 rows, and each selected file becomes one map of personid,
        // employeeid and resource "0".
        if (HRStringUtils.equals(operateKey, "donothing_approvals") && operationResult.isSuccess()) {
            HRBaseServiceHelper cadreFileHelper = new HRBaseServiceHelper("soebs_cadrefile");
            List<Map<String, Object>> personList = Lists.newArrayListWithExpectedSize(16);
            IListView listView = (IListView) this.getView();
            ListSelectedRowCollection selectedRows = listView.getSelectedRows();
            Object[] pkIds = selectedRows.getPrimaryKeyValues();
            Map<String, Object> map;
            Long personid;
            Long employeeid;
            String resource;
            DynamicObject[] dynamicObjects = cadreFileHelper.loadDynamicObjectArray(pkIds);
            for (DynamicObject dynamicObject : dynamicObjects) {
                // A new map is made on each pass, so each list entry holds its own person's
                // values.
                map = Maps.newHashMapWithExpectedSize(16);
                personid = dynamicObject.getLong("person.id");
                employeeid = dynamicObject.getLong("employee.id");
                resource = "0";
                map.put("personid", personid);
                map.put("employeeid", employeeid);
                map.put("resource", resource);
                personList.add(map);

            }
            // The same Person list is first saved as edit records and then used to build the
            // download URL, so the saved records and the downloaded file cover the same people.
            List<Person> personObject = AppointEditorHelper.getPersonObject(personList);
            AppEdiRecordApplication appEdiRecordApplication = new AppEdiRecordApplication();
            appEdiRecordApplication.batchSaveAppEdiRecordList(personObject);
            String downLoadUrl = AppointEditorHelper.appointEditorUrl(personObject);
            getView().download(downLoadUrl);
        }

        // This runs after beforeDoOperation's failure check has let the operation through;
        // openCadreCV then repeats the status and permission checks.
        if (operateKey.equals("viewcadrecv")) {
            openCadreCV();
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals(actionId, "soebs_cadrefile_transmit")) {
            // The modal returns an OperationResult; closing it without data yields null, and the
            // method then returns without notifying or refreshing.
            OperationResult operationResult = (OperationResult) closedCallBackEvent.getReturnData();
            //当页面关闭时，可能会传递非法参数，此处做一次校验
            if (Objects.isNull(operationResult)) {
                return;
            }
            DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_cadrefile").loadDynamicObjectArray(this.getSelectedRows().getPrimaryKeyValues());
            // The selected files are reloaded to get a display string per id, which is used to
            // prefix the error messages.
            Map<Long, String> numberNameMap = NumberNameConvertUtils.getNumberNameMap(dynamicObjects);
            int allSelectRows = this.getSelectedRows().size();
            // Messages are prefixed only when more than one row is selected, so the user can tell
            // which file failed. For example, message M for pk 101 becomes "<number-name of
            // 101>：M". With a single row the message is left unchanged.
            if (allSelectRows > 1) {
                for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                    OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                    String message = operateInfo.getMessage();
                    // The pk value is converted through String, so both Long and String pk values
                    // parse to a long key.
                    String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                    if (HRStringUtils.isNotEmpty(appendMsg)) {
                        operateInfo.setMessage(appendMsg + "：" + message);
                    }
                }
            }
            if (operationResult.isSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("转交档案成功。", "CadreFileListPlugin_3", "sihc-soebs-formplugin"));
            } else {
                this.getView().showOperationResult(operationResult, ResManager.loadKDString("转交档案", "CadreFileListPlugin_2", "sihc-soebs-formplugin"));
            }
            // The list refreshes after both success and failure so that transferred files show
            // their new state.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        AbstractOperate operate = (AbstractOperate) args.getSource();
        // The count check may cancel the transfer, depending on how many rows are selected.
        if (HRStringUtils.equals(operate.getOperateKey(), "transmit")) { //转交档案，校验选择数量
            listSelectCountCheck(this.getView(), args, this.getSelectedRows());
        }
        // More than 100 selected rows cancels the operation with a tip; for example, 101 rows are
        // rejected and exactly 100 are allowed.
        if (HRStringUtils.equals(operate.getOperateKey(), "donothing_approvals") && args.getListSelectedData().size() > 100) {
            this.getView().showTipNotification(ResManager.loadKDString("最多可选择100条数据执行。", "CadreFileListPlugin_14", "sihc-soebs-formplugin"));
            args.setCancel(true);
        }
        if (operate.getOperateKey().equals("viewcadrecv")) {
            //先判断干部档案是否失效,如果失效,就给提示,否则就找到相应的cadrecv单据
            checkOutCadreCv(args);
        }
    }

    /**
     * This empty override means the parent's packageData logic is not run for this list.
     */
    @Override
    public void packageData(PackageDataEvent e) {

    }


    /**
     * The operation is cancelled with an error only when the focused file is judged failed;
     * otherwise it continues to afterDoOperation.
     */
    private void checkOutCadreCv(BeforeDoOperationEventArgs args) {
        if (isCadreFilefailure()) {
            args.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin"));
        }
    }


    /**
     * The focused file's status and manage-org permission are checked again, the file's CV is
     * saved or updated, and only then is the CV read back by file id. Reading before saving could
     * return nothing or stale data. A missing CV returns silently. Otherwise the CV opens
     * view-only in a new tab whose page id comes from the CV id, the app, the form and the root
     * page id.
     */
    private void openCadreCV() {
        IListView listView = (IListView) getView();
        Long fileId = (Long) listView.getFocusRowPkId();
        String billFormId = ((ListShowParameter) getView().getFormShowParameter()).getBillFormId();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
        DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
        if (Objects.nonNull(dynamicObject) && !HRStringUtils.equals(dynamicObject.getString(CADREFILESTATUS), "1")) {
            this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin"));
            return;
        }
        Map<Long, Boolean> result = validateManageOrg(Lists.newArrayList(new Object[]{fileId}));
        if (!result.get(fileId)) {
            this.getView().showErrorNotification(ResManager.loadKDString("已不是您当前管理的在任干部。", "CadreFileListPlugin_13", "sihc-soebs-formplugin"));
            return;
        }
        //找到相应的干部简历信息
        cadreCVDataService.saveOrUpdateCadreCV(fileId);
        DynamicObject cadreCVDy = cadreCVDomainService.getCadreCVByCadreFileId(fileId);
        if (cadreCVDy == null) {
            return;
        }
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setPkId(cadreCVDy.getLong("id"));
        baseShowParameter.setFormId("soebs_cadrecv");
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setCaption(String.format(ResManager.loadKDString("干部履历-%s", "CadreFileListPlugin_17", "sihc-soebs-formplugin"), cadreCVDy.getString("fullname")));
        baseShowParameter.setStatus(OperationStatus.VIEW);
        baseShowParameter.setPageId(PageUtils.getPageId(cadreCVDy.getString("id"), "soebs", "soebs_cadrecv", getView().getFormShowParameter().getRootPageId()));
        getView().showForm(baseShowParameter);
    }

    /**
     * Only a businessstatus of exactly "-1", or a record that cannot be loaded, counts as failed.
     * A status such as "0" passes here and is then stopped by openCadreCV's check for "1".
     */
    private boolean isCadreFilefailure() {
        IListView listView = (IListView) getView();
        Long fileId = (Long) listView.getFocusRowPkId();
        String billFormId = ((ListShowParameter) getView().getFormShowParameter()).getBillFormId();
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
        DynamicObject cadreFileDy = hrBaseServiceHelper.queryOne(fileId);
        String businessstatus = Optional.ofNullable(cadreFileDy)
                .map(dy -> dy.getString("businessstatus")).orElse(CADRE_FILE_FAILURE);
        return CADRE_FILE_FAILURE.equals(businessstatus);
    }

}
