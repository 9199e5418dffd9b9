/*
 * Drives the cadre file report form: it narrows the organisation, administrative-org,
 * management-org and display-plan pickers, fills defaults, checks the required query values and
 * passes the advanced-filter selections to the query. registerListener attaches this plugin to the
 * fields and the filter grid, so both beforeF7Select overloads and beforeQuickAddNew receive their
 * events. On load, beforeBindData binds the filter grid to the query entity before afterBindData
 * sets its display fields, the query date and a default plan. Each query then runs verifyQuery,
 * which can stop it, then beforeQuery, which builds the custom parameters, then afterQuery, which
 * writes the row count into a label.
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

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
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
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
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
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.repository.CadreFileReportRepository;
import kd.sihc.soebs.business.domain.roster.ReportPlanDomainService;
import kd.sihc.soebs.common.enums.ReportTypeEnum;
import kd.sihc.soebs.formplugin.web.report.helper.CadreReportHelper;

/**
 * 干部档案报表表单插件
 */
public class CadreFileReportPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener, BeforeFilterF7SelectListener,
        BeforeQuickAddNewListener {
    /**
     * Sent as the only entry of struct_project_ids when the management-org picker opens, both from
     * the form field and from the filter grid.
     */
    private static final long CADRE_STRUCT_ID = 1040L;
    /**
     * Sent the same way, but only for the administrative-org form field picker.
     */
    private static final long ADMIN_STRUCT_ID = 1010L;
    /**
     * Key of the control that opens the plan drawer; it is registered for clicks in
     * registerListener and matched in beforeClick.
     */
    String KEY_REPORT_EDIT = "reportvectorap";
    /**
     * 操作标识
     */
    private static final String OP_TYPE = "op_type";
    /**
     * Form id of the display-plan configuration form that beforeClick opens in a drawer.
     */
    String KEY_REPORTPLANCONFIG = "soebs_reportplanconfig";

    /**
     * Without these registrations neither beforeF7Select overload nor beforeQuickAddNew would be
     * called for these controls.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        MulBasedataEdit org = this.getControl("org");
        org.addBeforeF7SelectListener(this);

        MulBasedataEdit manageOrg = this.getControl("manageorg");
        manageOrg.addBeforeF7SelectListener(this);

        MulBasedataEdit adminOrg = this.getControl("adminorg");
        adminOrg.addBeforeF7SelectListener(this);

        MulBasedataEdit cadreCateGory = this.getControl("cadrecategory");
        cadreCateGory.addBeforeF7SelectListener(this);

        BasedataEdit report = this.getControl("report");
        // The report field gets both listeners, so a quick-added plan and a picked plan are both
        // tied to the cadre report type.
        report.addBeforeQuickAddNewListener(this);
        report.addBeforeF7SelectListener(this);
        FilterGrid filterGrid = this.getControl("filtergridap");
        filterGrid.addBeforeF7SelectListener(this);
        this.addClickListeners(KEY_REPORT_EDIT);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        // These custom params are set on the show parameter before the form exists, so they are
        // available from the first load.
        FormShowParameter formShowParameter = evt.getFormShowParameter();
        formShowParameter.setCustomParam("customHREntityNumber", "soebs_cadrefilereportquery");
        formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
        // 通过该参数路由到行政组织字段 hrpi_empposorgrel.adminorg
        formShowParameter.setCustomParam("custom_parent_f7_prop","hrpi_empposorgrel.adminorg");
    }

    @Override
    public void setSortAndFilter(List<SortAndFilterEvent> allColumns) {
        // The four listed columns keep whatever filter setting the superclass gave them; every
        // other column gets a column filter.
        super.setSortAndFilter(allColumns);
        for (SortAndFilterEvent column : allColumns) {
            if (column.getColumnName().equals("manageorg.name") || column.getColumnName().equals("org.name")
                    || column.getColumnName().equals("person.number") || column.getColumnName().equals("person.name")) {
                continue;
            }
            // 其余列开启过滤
            column.setFilter(true);
        }

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        List<QFilter> filters = showParameter.getListFilterParameter().getQFilters();
        if (HRStringUtils.equals(fieldKey, "org")) {
            addOrgFilter(filters, "id");
        } else if (HRStringUtils.equals(fieldKey, "manageorg")) {
            // The returned filter is the same object just appended, so its value can be read here.
            QFilter filter = addManageOrgFilter(filters, "id");
            // A struct filter is derived and sent as bizQFilterKey only when the management-org
            // filter carries a value; otherwise no bizQFilterKey is set.
            if(filter.getValue() !=null){
                QFilter numberFilter = CadreReportHelper.getStructFilter(filter);
                showParameter.setCustomParam("bizQFilterKey", numberFilter.toSerializedString());
            }
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(CADRE_STRUCT_ID);
            showParameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));

        } else if (HRStringUtils.equals(fieldKey, "adminorg")) {
            //行政组织的日期过滤，通过自定义参数 searchdate 传递
            Date date = getModel().getDataEntity().getDate("date");
            // The date is the one currently on the form; afterBindData sets it to today, but the
            // user may change it before opening the picker.
            showParameter.setCustomParam("searchdate", date);
            showParameter.setCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(ADMIN_STRUCT_ID);
            showParameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        }else if(HRStringUtils.equals(fieldKey,"report")){
            // Limits the plans offered to the cadre type, the same type used by beforeQuickAddNew
            // and beforeClick.
            filters.add(ReportPlanDomainService.getPlanFilter(ReportTypeEnum.CADRE.getType()));
        }
    }


    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent evt) {
        String fieldKey = evt.getFieldName();
        List<QFilter> filters = evt.getQfilters();
        if (fieldKey.startsWith("org")) {
            addOrgFilter(filters, "id");
        } else if (fieldKey.startsWith("hrpi_empposorgrel.adminorg")) {
            // Passes the form date as searchdate, just as the administrative-org form field picker
            // does.
            Date date = getModel().getDataEntity().getDate("date");
            evt.addCustomParam("searchdate", date);
            // 使用行政组织字段的基础资料实体
            MulBasedataEdit adminorgEdit = this.getView().getControl("adminorg");
            MulBasedataProp property = (MulBasedataProp) adminorgEdit.getProperty();
            // Makes the grid picker use the same base data entity as the form's adminorg field.
            evt.setRefEntityId(property.getBaseEntityId() );
        } else if (fieldKey.startsWith("manageorg")) {
            // Same management-org handling as in the form field overload, but the values go
            // through the event's custom params.
            QFilter filter = addManageOrgFilter(filters, "id");
            if(filter.getValue() !=null){
                QFilter numberFilter = CadreReportHelper.getStructFilter(filter);
                evt.addCustomParam("bizQFilterKey", numberFilter.toSerializedString());
            }
            evt.addCustomParam("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(CADRE_STRUCT_ID);
            evt.addCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }

    /**
     * 添加组织控制
     */
    private void addOrgFilter(List<QFilter> filters, String fieldName) {
        // Permissions are read for the "soecadm" application, for this report form and its
        // permission item, for the current user.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(Long.valueOf(RequestContext.get().getCurrUserId()), appId, "soebs_cadrefilereport", "47150e89000000ac");
        // A null result, or one granting every org, adds no filter, so the picker is not narrowed
        // by org.
        if (result != null && !result.hasAllOrgPerm()) {
            filters.add(new QFilter(fieldName, "in", result.getHasPermOrgs()));
        }
    }

    /**
     * 管理组织过滤，返回所添加过滤
     */
    private QFilter addManageOrgFilter(List<QFilter> filters, String fieldName) {
        // The filter comes from the repository and is both appended and returned, so callers can
        // inspect its value.
        QFilter adminOrgFilter = CadreFileReportRepository.getAdminOrgFilter(fieldName);
        filters.add(adminOrgFilter);
        return adminOrgFilter;
    }

    /**
     * 点击事件监听
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // 获取被点击的标识
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (HRStringUtils.equals(key, KEY_REPORT_EDIT)) {
            // Cancelling the event stops the control's default click handling; only the drawer
            // opens.
            evt.setCancel(true);
            DynamicObject report = (DynamicObject) this.getView().getModel().getValue("report");
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setCustomParam(OP_TYPE, "modify");
            // With no plan chosen, the drawer edits the default cadre plan; otherwise it edits the
            // selected plan.
            if (report == null) {
                showParameter.setCustomParam("id", ReportPlanDomainService.getDefaultPlan(ReportTypeEnum.CADRE.getType()).get("id"));
            } else {
                showParameter.setCustomParam("id", report.get("id"));
            }
            showParameter.setCustomParam("type", ReportTypeEnum.CADRE.getType());
            showParameter.setFormId(KEY_REPORTPLANCONFIG);
            // The form opens as a page drawer, 1050px wide and full height, floating from the
            // right.
            showParameter.getOpenStyle().setShowType(ShowType.PageDrawer);
            showParameter.getOpenStyle().setPlaceholder(false);
            StyleCss styleCss = new StyleCss();
            styleCss.setWidth("1050px");
            styleCss.setHeight("100%");
            showParameter.getOpenStyle().setInlineStyleCss(styleCss);
            showParameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
            showParameter.setHasRight(true);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void beforeBindData(EventObject evt){
        super.beforeBindData(evt);
        IReportView view = this.getView();
        // 注册自定义控件
        view.addCustomControls(new String[]{"reportlistap"});
        FilterGrid filterGrid = this.getControl("filtergridap");
        filterGrid.setEntityNumber("soebs_cadrefilereportquery");
        CadreReportHelper.setFilterFields("soebs_cadrefilereportquery", filterGrid);
        // Records the cadre type on this form's own show parameter.
        view.getFormShowParameter().setCustomParam("type",ReportTypeEnum.CADRE.getType());
    }
    @Override
    public void afterBindData(EventObject e) {
        // The query date is reset to today on every bind, so it is set before the first query is
        // checked.
        this.getModel().setValue("date", new Date());
        FilterGrid filterGrid = this.getControl("filtergridap");
        // 高级过滤中显示字段设置
        CadreReportHelper.setDisplayFields("soebs_cadrefilereportquery", filterGrid);
        DynamicObject report = (DynamicObject) this.getView().getModel().getValue("report");
        // A default plan is filled in only when none is set, so an existing selection is kept.
        if(report == null){
            this.getModel().setValue("report", ReportPlanDomainService.getDefaultPlan(ReportTypeEnum.CADRE.getType()));
        }
    }

    /**
     * 查询后事件监听，设置报表数据总条数
     */
    @Override
    public void afterQuery(ReportQueryParam queryParam) {
        // MessageFormat formats the count as a number, so in a grouping locale 1234 shows as
        // "1,234" in the label.
        super.afterQuery(queryParam);
        int rowCount = CadreReportHelper.getRowCount((ReportList) this.getControl("reportlistap"));
        Label label = this.getView().getControl("labelap");
        label.setText(MessageFormat.format(ResManager.loadKDString("共{0}条", "CadreFileReportPlugin_3", "sihc-soebs-formplugin", new Object[0]), rowCount));
    }

    /**
     * 获取报表数据总条数
     */
    public Integer resetDataCount() {
        return CadreReportHelper.getRowCount((ReportList) this.getControl("reportlistap"));
    }

    /**
     * 业务必录项非空校验
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        List<String> errorInfo = new ArrayList<>();
        // An unset basedata field reads as 0 from getLong, so a report id of 0 means no plan is
        // chosen.
        if (filterInfo.getDate("date") == null) {
            errorInfo.add(ResManager.loadKDString("“查询日期”", "CadreFileReportPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
        if (filterInfo.getLong("report") == 0L) {
            errorInfo.add(ResManager.loadKDString("“显示方案”", "CadreFileReportPlugin_1", "sihc-soebs-formplugin", new Object[0]));
        }
        if (!errorInfo.isEmpty()) {
            // With both values missing, the two labels are joined with "、" and put into the tip
            // template, and the query is refused.
            String errorMsg = String.join("、", errorInfo.toArray(new String[0]));
            this.getView().showTipNotification(String.format(ResManager.loadKDString("请按要求填写%s。", "CadreFileReportPlugin_2", "sihc-soebs-formplugin", new Object[0]), errorMsg));
            return false;
        } else {
            return super.verifyQuery(queryParam);
        }
    }

    /**
     * 查询前事件监听
     */
    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        super.beforeQuery(queryParam);
        ReportList reportList = this.getControl("reportlistap");
        // Turns off the settings row on the report list before each query.
        reportList.setHasSettingRow(false);

        //查询高级过滤中的参数
        Map<String,Object> map = new HashMap<>(16);
        // The page id goes with the filter ids, so the query side can identify the page that made
        // the request.
        map.put("cadreFilePageId",this.getView().getPageId());
        FilterGrid filterGrid = this.getControl("filtergridap");
        FilterCondition filterCondition = filterGrid.getFilterGridState().getFilterCondition();
        List<SimpleFilterRow> filterRow = filterCondition.getFilterRow();
        Map<String,Object> baseDataIdMap = new HashMap<>(16);
        // Only rows that have base data ids selected add an entry; rows with only typed values are
        // skipped.
        for (SimpleFilterRow simpleFilterRow : filterRow) {
            List<FilterValue> baseDataIds = simpleFilterRow.getBaseDataIds();
            if(!CollectionUtils.isEmpty(baseDataIds)){
                // Each value is turned into text and then parsed as a long, so a non-numeric value
                // throws NumberFormatException.
                List<Long> baseDataIdList = baseDataIds.stream().map(filterValue -> Long.parseLong(String.valueOf(filterValue.getValue()))).collect(Collectors.toList());
                // Rows with the same field name overwrite each other, so the last such row wins.
                baseDataIdMap.put(simpleFilterRow.getFieldName(),baseDataIdList);
            }
        }
        map.put("cadreFileCommonFilterBaseDataId",baseDataIdMap);
        // The query side reads these values from the query param under the two keys set above.
        this.getQueryParam().setCustomParam(map);
    }

    @Override
    public void beforeQuickAddNew(BeforeQuickAddNewEvent beforeQuickAddNewEvent) {
        BaseShowParameter formShowParameter = (BaseShowParameter) beforeQuickAddNewEvent.getShowParameter();
        formShowParameter.setCustomParam("type",ReportTypeEnum.CADRE.getType());
    }
}
