/*
 * Report form plugin for the cadre snapshot quick-lookup report. It registers itself as the F7 and
 * quick-add listener on the header org fields, the display plan field and the common filter grid,
 * and narrows each selection list by the current user's org permissions or by a repository filter.
 * Binding sets the date range defaults and a default display plan of the SNAPCADRE type.
 * verifyQuery blocks the query until both dates and a plan are set. beforeQuery then passes the
 * page id and the filter grid's base-data ids to the query as a custom map, and afterQuery shows
 * the resulting row count.
 */
package kd.sihc.soebs.formplugin.web.cadre.report;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.plugin.support.util.CollectionUtils;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.field.events.BeforeQuickAddNewEvent;
import kd.bos.form.field.events.BeforeQuickAddNewListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.IReportView;
import kd.bos.report.ReportList;
import kd.bos.report.events.SortAndFilterEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.repository.CadreFileSnapReportRepository;
import kd.sihc.soebs.business.domain.roster.ReportPlanDomainService;
import kd.sihc.soebs.common.enums.ReportTypeEnum;
import kd.sihc.soebs.formplugin.web.report.helper.CadreReportHelper;

/**
 * @ Description： 干部现存速查表
 */
public class CadreFileSnapReportPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener, BeforeFilterF7SelectListener, BeforeQuickAddNewListener {

    /**
     * Sent as the only element of the struct_project_ids list when choosing "manageorg", both in
     * the header and in the filter grid; ADMIN_STRUCT_ID below plays the same role for the header
     * "adminorg" F7.
     */
    private static final long CADRE_STRUCT_ID = 1040;
    private static final long ADMIN_STRUCT_ID = 1010;
    /**
     * Key of the vector control whose click is intercepted in beforeClick to open the plan editor.
     */
    String KEY_REPORT_EDIT = "reportvectorap";
    /**
     * Custom parameter name that tells the plan config form it was opened to modify an existing
     * plan.
     */
    private static final String OP_TYPE = "op_type";
    /**
     * Form id of the display plan configuration page opened from the vector control.
     */
    String KEY_REPORTPLANCONFIG = "soebs_reportplanconfig";

    /**
     * Without these registrations the beforeF7Select overloads and beforeQuickAddNew below never
     * run. The "report" field gets both a quick-add and an F7 listener, and the filter grid's
     * listener is routed to the BeforeFilterF7SelectEvent overload.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        //注册组织、管理组织、行政组织、干部类别字段的过滤
        MulBasedataEdit org = this.getControl("org");
        org.addBeforeF7SelectListener(this);
        MulBasedataEdit manageOrg = this.getControl("manageorg");
        manageOrg.addBeforeF7SelectListener(this);
        MulBasedataEdit adminOrg = this.getControl("adminorg");
        adminOrg.addBeforeF7SelectListener(this);
        MulBasedataEdit cadreCateGory = this.getControl("cadrecategory");
        cadreCateGory.addBeforeF7SelectListener(this);
        BasedataEdit report = this.getControl("report");
        report.addBeforeQuickAddNewListener(this);
        // 注册report字段过滤
        report.addBeforeF7SelectListener(this);
        FilterGrid filterGrid = this.getControl("filtergridap");
        filterGrid.addBeforeF7SelectListener(this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        // These parameters are placed on the show parameter before the form opens, so they stay on
        // it for the page's lifetime; custom_parent_f7_prop points at the "manageorg" field.
        super.preOpenForm(evt);
        // 组织f7过滤参数替换
        FormShowParameter formShowParameter = evt.getFormShowParameter();
        formShowParameter.setCustomParam("customHREntityNumber", "soebs_cadrefilesnapreportquery");
        formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
        formShowParameter.setCustomParam("custom_parent_f7_prop", "manageorg");
    }

    /**
     * Every column gets filtering switched on except the five named ones, which keep whatever the
     * superclass set.
     */
    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        super.setSortAndFilter(allColumns);
        // 除以下列外均可过滤
        for (SortAndFilterEvent column : allColumns) {
            if (!column.getColumnName().equals("manageorg.name")
                    && !column.getColumnName().equals("org.name")
                    && !column.getColumnName().equals("person.number")
                    && !column.getColumnName().equals("person.name")
                    && !column.getColumnName().equals("quittype.name")) {
                column.setFilter(true);
            }
        }
    }

    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        // This is the live filter list of the F7 list, so anything added to it narrows the
        // selectable rows.
        List<QFilter> filters = showParameter.getListFilterParameter().getQFilters();
        if (HRStringUtils.equals(fieldKey, "org")) {
            addOrgFilter(filters, "id");
        } else if (HRStringUtils.equals(fieldKey, "manageorg")) {
            // The repository filter is always added. A derived struct filter is serialized into
            // bizQFilterKey only when that filter carries a value.
            QFilter filter = addManageOrgFilter(filters, "id");
            if (filter.getValue() != null) {
                QFilter numberFilter = CadreReportHelper.getStructFilter(filter);
                showParameter.setCustomParam("bizQFilterKey", numberFilter.toSerializedString());
            }
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(CADRE_STRUCT_ID);
            showParameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        } else if (HRStringUtils.equals(fieldKey, "adminorg")) {
            addAdminOrgFilter(filters, "id");
            // The query end date is passed as searchdate so the admin org list reflects that date;
            // it is null if the header end date is still empty.
            Date date = this.getModel().getDataEntity().getDate("enddate");
            showParameter.setCustomParam("searchdate", date);
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(ADMIN_STRUCT_ID);
            showParameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        } else if (HRStringUtils.equals(fieldKey, "report")) {
            // Only display plans of the SNAPCADRE type can be picked, and the same type is passed
            // on so the F7 form knows which plan type it serves.
            filters.add(ReportPlanDomainService.getPlanFilter(ReportTypeEnum.SNAPCADRE.getType()));
            showParameter.setCustomParam("type", ReportTypeEnum.SNAPCADRE.getType());
        }
    }

    /**
     * Handles F7s opened from the common filter grid. Fields are matched by prefix, so nested
     * paths such as "org.name" still match. "manageorg" does not start with "org", so it falls
     * through to its own branch.
     */
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        String fieldName = evt.getFieldName();
        List<QFilter> filters = evt.getQfilters();
        if (fieldName.startsWith("org")) {
            addOrgFilter(filters, "id");
        } else if (fieldName.startsWith("soebs_rosterempposorgrel.extentity.adminorg")) {
            Date date = this.getModel().getDataEntity().getDate("enddate");
            evt.addCustomParam("searchdate", date);
            // Unlike the header F7, no permission filter is added here. Instead the lookup is
            // redirected to the base entity of the header "adminorg" field.
            MulBasedataEdit adminorgEdit = this.getView().getControl("adminorg");
            MulBasedataProp property = (MulBasedataProp) adminorgEdit.getProperty();
            evt.setRefEntityId(property.getBaseEntityId());
        } else if (fieldName.startsWith("manageorg")) {
            QFilter filter = addManageOrgFilter(filters, "id");
            if (filter.getValue() != null) {
                QFilter numberFilter = CadreReportHelper.getStructFilter(filter);
                evt.addCustomParam("bizQFilterKey", numberFilter.toSerializedString());
            }
            evt.addCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(CADRE_STRUCT_ID);
            evt.addCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }


    /**
     * 行政组织字段过滤
     */
    private void addAdminOrgFilter(List<QFilter> filters, String fieldName) {
        // The HR permission service returns the admin orgs the current user may see. When the
        // result is null or grants all orgs, nothing is added and every org stays selectable.
        AuthorizedOrgResult result =  (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgsF7", new Object[]{RequestContext.get().getCurrUserId(), "1WXBPN7+OHJZ", "soebs_cadrefilesnapreportquery", "47150e89000000ac", "hrpi_empposorgrel.adminorg"});
        if (result != null && !result.isHasAllOrgPerm()) {
            filters.add(new QFilter(fieldName, "in", result.getHasPermOrgs()));
        }
    }

    /**
     * 组织字段过滤
     */
    private void addOrgFilter(List<QFilter> filters, String fieldName) {
        // Permissions are resolved against the app id looked up by number. As above, a null result
        // or all-org permission leaves the list unfiltered.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(Long.valueOf(RequestContext.get().getCurrUserId()), appId, "soebs_cadrefilesnapreport", "47150e89000000ac");
        if (result != null) {
            if (!result.hasAllOrgPerm()) {
                filters.add(new QFilter(fieldName, "in", result.getHasPermOrgs()));
            }
        }
    }


    /**
     * 管理组织字段过滤
     */
    private QFilter addManageOrgFilter(List<QFilter> filters, String fieldName) {
        // The filter comes from the repository, is appended to the caller's list, and is returned
        // so the caller can check its value and derive the struct filter.
        QFilter manageOrgFilter = CadreFileSnapReportRepository.getAdminOrgFilter(fieldName);
        filters.add(manageOrgFilter);
        return manageOrgFilter;

    }


    /**
     * Registers the click listener on the vector control, so beforeClick receives its clicks.
     */
    public void onGetControl(OnGetControlArgs args) {
        Vector vector = this.getControl(KEY_REPORT_EDIT);
        vector.addClickListener(this);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        final Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (HRStringUtils.equals(key, KEY_REPORT_EDIT)) {
            // The default click handling is cancelled and replaced by opening the plan config form
            // in a right-side drawer, 1050px wide and full height.
            evt.setCancel(true);
            DynamicObject report = (DynamicObject) this.getView().getModel().getValue("report");

            FormShowParameter showParameter = new FormShowParameter();
            // 设置参数标识编辑操作
            showParameter.setCustomParam(OP_TYPE, "modify");
            // With no plan selected, the editor opens the default SNAPCADRE plan instead.
            if (report == null) {
                showParameter.setCustomParam("id", ReportPlanDomainService.getDefaultPlan(ReportTypeEnum.SNAPCADRE.getType()).get("id"));
            } else {
                showParameter.setCustomParam("id", report.get("id"));
            }
            showParameter.setFormId(KEY_REPORTPLANCONFIG);
            showParameter.setCustomParam("type", ReportTypeEnum.SNAPCADRE.getType());
            showParameter.getOpenStyle().setShowType(ShowType.PageDrawer);
            showParameter.getOpenStyle().setPlaceholder(false);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("1050px");
            styleCss.setHeight("100%");
            showParameter.getOpenStyle().setInlineStyleCss(styleCss);
            showParameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
            // 设置权限校验：true进行校验，false不进行校验
            showParameter.setHasRight(true);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void beforeBindData(EventObject evt) {
        // reportlistap is added as a custom control, and the filter grid is bound to the query
        // entity with its filterable fields before data is bound.
        super.beforeBindData(evt);
        // 添加显示字段
        IReportView view = this.getView();
        view.addCustomControls(new String[]{"reportlistap"});

        FilterGrid filterGrid = this.getControl("filtergridap");
        filterGrid.setEntityNumber("soebs_cadrefilesnapreportquery");
        CadreReportHelper.setFilterFields("soebs_cadrefilesnapreportquery", filterGrid);

        // 记录报表显示方案类型
        view.getFormShowParameter().setCustomParam("type", ReportTypeEnum.SNAPCADRE.getType());
    }

    @Override
    public void afterBindData(EventObject e) {
        // 设置最大查询时间,默认为当前时间
        DateRangeEdit dateRangeEdit = this.getControl("date");
        dateRangeEdit.setMaxDate(new Date());
        String headdatestart = dateRangeEdit.getStartDateFieldKey();
        String headdateend = dateRangeEdit.getEndDateFieldKey();
        this.getModel().setValue(headdatestart, HRDateTimeUtils.getFirstDayOfCurrentMonth());
        this.getModel().setValue(headdateend, new Date());
        this.getView().updateView("date");
        FilterGrid filterGrid = this.getControl("filtergridap");
        CadreReportHelper.setDisplayFields("soebs_cadrefilesnapreportquery", filterGrid);
        // 没有显示方案时，获取“干部现存速查表”类型的默认方案
        DynamicObject report = (DynamicObject) this.getView().getModel().getValue("report");
        if (report == null) {
            this.getModel().setValue("report", ReportPlanDomainService.getDefaultPlan(ReportTypeEnum.SNAPCADRE.getType()));
        }

    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        // Missing items are collected so one tip lists them all. If both are missing, the message
        // names the query date and the display plan joined by "、", and false stops the query.
        FilterInfo filterInfo = queryParam.getFilter();
        List<String> errorInfo = new ArrayList<>();

        // 校验必填项
        if (filterInfo.getDate("begindate") == null || filterInfo.getDate("enddate") == null) {
            errorInfo.add(ResManager.loadKDString("“查询日期”", "CadreFileReportPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
        // 显示方案必填
        if (filterInfo.getLong("report") == 0) {
            errorInfo.add(ResManager.loadKDString("“显示方案”", "CadreFileReportPlugin_1", "sihc-soebs-formplugin", new Object[0]));
        }
        if (!errorInfo.isEmpty()) {
            String errorMsg = String.join("、", errorInfo.toArray(new String[0]));
            this.getView().showTipNotification(String.format(ResManager.loadKDString("请按要求填写%s。", "CadreFileReportPlugin_2", "sihc-soebs-formplugin", new Object[0]), errorMsg));
            return false;
        }

        return super.verifyQuery(queryParam);
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        // Turns off the list settings row on the report list before each query.
        ReportList reportList = this.getControl("reportlistap");
        // 禁用列表设置
        reportList.setHasSettingRow(false);

        // 传递pageId
        Map<String, Object> map = new HashMap<>(16);
        map.put("cadreFilePageId", this.getView().getPageId());

        // 添加常用过滤条件的基础资料Id值
        FilterGrid filterGrid = this.getControl("filtergridap");
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filterRow = filterCondition.getFilterRow();
        Map<String, Object> baseDataIdMap = new HashMap<>(16);
        // Builds a map from field name to a list of Long ids. Rows without base-data ids are left
        // out; for example, values "101" and "102" become [101, 102]. A value that is not numeric
        // throws NumberFormatException.
        for (SimpleFilterRow simpleFilterRow : filterRow) {
            List<FilterValue> baseDataIds = simpleFilterRow.getBaseDataIds();
            if (!CollectionUtils.isEmpty(baseDataIds)) {
                List<Long> baseDataIdList = baseDataIds.stream().map(filterValue -> Long.parseLong(String.valueOf(filterValue.getValue()))).collect(Collectors.toList());
                baseDataIdMap.put(simpleFilterRow.getFieldName(), baseDataIdList);
            }
        }
        map.put("cadreFileCommonFilterBaseDataId", baseDataIdMap);
        this.getQueryParam().setCustomParam(map);
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        IDataModel dataModel = this.getModel();

        // The org value is read and an id list is built from the current org when it is empty.
        DynamicObjectCollection org = (DynamicObjectCollection) dataModel.getValue("org");
        if (kd.bos.orm.util.CollectionUtils.isEmpty(org)) {
            List<Long> orgIds = new ArrayList<>();
            orgIds.add(Long.valueOf(RequestContext.getOrCreate().getOrgId()));
        }

        // 默认显示方案
        DynamicObject report = (DynamicObject) dataModel.getValue("report");
        if (report == null) {
            report = ReportPlanDomainService.getDefaultPlan(ReportTypeEnum.SNAPCADRE.getType());
            dataModel.setValue("report", report);
        }
    }

    /**
     * Returns the same row count that afterQuery shows, read from the report list by the helper.
     */
    public Integer resetDataCount() {
        return CadreReportHelper.getRowCount((ReportList) this.getControl("reportlistap"));
    }

    @Override
    public void afterQuery(ReportQueryParam queryParam) {
        super.afterQuery(queryParam);
        // Shows the count as "共N条" in labelap; for example, 37 rows give "共37条".
        int rowCount = CadreReportHelper.getRowCount((ReportList) this.getControl("reportlistap"));
        Label label = this.getView().getControl("labelap");
        label.setText(MessageFormat.format(ResManager.loadKDString("共{0}条", "CadreFileReportPlugin_3", "sihc-soebs-formplugin", new Object[0]), rowCount));
    }

    @Override
    public void beforeQuickAddNew(BeforeQuickAddNewEvent beforeQuickAddNewEvent) {
        // A plan added through quick-add from the "report" field is created with the SNAPCADRE
        // type.
        FormShowParameter formShowParameter = beforeQuickAddNewEvent.getShowParameter();
        formShowParameter.setCustomParam("type", ReportTypeEnum.SNAPCADRE.getType());
    }
}
