/*
 * Drives a list of people waiting to enter the reserve pool: it trims the standard columns and
 * filters, and shows no rows unless manual pool entry is enabled in the reserve configuration.
 * Selection checks run before the enter and generation operations. Generation first checks whether
 * any selected person's main position has changed. If so, it asks for confirmation and re-runs the
 * operation once. The page-cache flag named by CONFIRM_CALL_BACK_REMOVE_RESULT lets that second
 * run skip the check. After an operation it rewrites batch error messages with each record's name,
 * opens the committee-info dialog for enter, or refreshes the list for generation. Hyperlinks on
 * the name and application-form cells open read-only pages.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.domain.config.BakParamConfigService;
import kd.sihc.soebs.business.queryservice.TobeIntoPoolFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.NumberNameConvertUtils;
import kd.sihc.soebs.formplugin.web.cadre.CleanHrDataPermStructProjectId;
import kd.sihc.soebs.formplugin.web.common.ListSelectCountCheck;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 待入池人员列表插件
 */
public class TobeIntoPoolListPlugin extends HRDynamicListBasePlugin implements ManageOrgFilter, ListSelectCountCheck {

    /**
     * Written to only by confirmCallBack and by the two hyperlink error handlers in
     * billListHyperLinkClick.
     */
    private final static Log logger = LogFactory.getLog(TobeIntoPoolListPlugin.class);

    /**
     * Loads the selected pool records by primary key for the main-position comparison in
     * showConfirm.
     */
    private final TobeIntoPoolFileQueryService tobeIntoPoolFileQueryService = ServiceFactory.getService(TobeIntoPoolFileQueryService.class);

    /**
     * Asked again on every call rather than cached: the committee-meeting switch is read in column
     * and filter setup, and the manual pool-entry switch in setFilter.
     */
    private final BakParamConfigService bakParamConfigService = ServiceFactory.getService(BakParamConfigService.class);

    /**
     * Static and bound to soebs_intopoolperson, so every instance shares it; only the appform
     * hyperlink branch uses it.
     */
    private static final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_intopoolperson");

    /**
     * Page-cache key for a one-shot flag: "1" means the user has just confirmed generation, and
     * showConfirm turns it back to "0" when it consumes it.
     */
    private static String CONFIRM_CALL_BACK_REMOVE_RESULT = "call_back_result_remove";

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<IListColumn> listColumns = args.getListColumns();
        // After a removal, i is stepped back so the element that shifted into slot i is still
        // tested; e.g. if slots 0 and 1 hold "index" and "number", removing slot 0 moves "number"
        // to slot 0, and i-- then i++ tests slot 0 again.
        for (int i = 0; i < listColumns.size(); i++) {
            if (listColumns.get(i).getListFieldKey().equals("index")
                    || listColumns.get(i).getListFieldKey().equals("number")
                    || listColumns.get(i).getListFieldKey().equals("name")
                    || listColumns.get(i).getListFieldKey().equals("enable")
                    || listColumns.get(i).getListFieldKey().equals("issyspreset")
                    || listColumns.get(i).getListFieldKey().equals("description")
                    || listColumns.get(i).getListFieldKey().equals("viewlogap")) {
                listColumns.remove(i);
                i--;
            }
        }
        // The same switch sets whether the entermeetinfo control is visible; when it is false, the
        // three meeting fields are hidden as well.
        Boolean processStatus = bakParamConfigService.getPartyCommitteeMeetingProcessStatus();
        getView().setVisible(processStatus, "entermeetinfo");
        if (Boolean.FALSE == processStatus){
            getView().setVisible(false, "meetsubject","meettime","meetconclusion");
        }
    }
    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Newest generation time first; rows with the same time are ordered by full name.
        e.setOrderBy("generationtime desc,fullname asc");

        // When manual pool entry is off, the user gets an OK-only message whose callback id is
        // btnok, and the list query is narrowed so no row matches.
        Boolean movePoolStatus = bakParamConfigService.getMovePoolStatus();
        if (!movePoolStatus){
            getView().showConfirm(
                    ResManager.loadKDString("未开启手动入池参数设置，无法查看待入池人员数据，请前往后备干部配置-后备呈报参数配置下，开启后备干部手动入池。", "TobeIntoPoolListPlugin_10", "sihc-soebs-formplugin", new Object[0])
                    , MessageBoxOptions.OK, new ConfirmCallBackListener("btnok",this));

            // 设置为不存在的值，不显示数据
            e.addCustomQFilter(new QFilter("filestatus", "=", "9999999999999"));
        }
    }

    /**
     * Public but not an override; the filtering itself is left entirely to filterManager from
     * ManageOrgFilter.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
        filterManager(args);
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        if ("manageorg.number".equals(fieldName)) {
            Map<String, Object> customParams = args.getCustomParams();
            // Only the manage-org F7 in the filter panel gets this custom parameter; other F7
            // fields pass through untouched.
            customParams.put("struct_project_is_to_all_areas", "true");
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> fastFilterColumns = args.getFastFilterColumns();
        // Same step-back-after-remove loop as the column pruning, so adjacent "number" and "name"
        // columns are both dropped.
        for (int i = 0; i < fastFilterColumns.size(); i++) {
            if (fastFilterColumns.get(i).getFieldName().equals("number") || fastFilterColumns.get(i).getFieldName().equals("name")) {
                fastFilterColumns.remove(i);
                i--;
            }
        }
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (int i = 0; i < commonFilterColumns.size(); i++) {
            // Only the first "enable" column is removed; the break ends the scan there.
            if (commonFilterColumns.get(i).getFieldName().equals("enable")) {
                commonFilterColumns.remove(i);
                break;
            }
        }
        /**
         * 1.设置列表管理组织的默认值
         * 2.机构默认为空，并存在空值
         */
        for (FilterColumn commonFilterColumn : args.getCommonFilterColumns()) {
            String fieldName = commonFilterColumn.getFieldName();
            if (HRStringUtils.equals(fieldName, "manageorg.number")) {
                // The cast requires the manage-org column to be a CommonBaseDataFilterColumn, or a
                // ClassCastException is thrown. The default becomes the value of the first combo
                // item, and an empty or null item list leaves no default.
                List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
                if (!CollectionUtils.isEmpty(comboItems)) {
                    commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
                }
            } else if (HRStringUtils.equals(fieldName, "org.number")) {
                // Set to an empty string so the org filter starts with no value.
                commonFilterColumn.setDefaultValue("");
            }
        }

        // 若党委会流程关闭则隐藏相关字段
        Boolean processStatus = bakParamConfigService.getPartyCommitteeMeetingProcessStatus();
        if (Boolean.FALSE == processStatus) {
            // The scheme filters for meeting subject, time and conclusion are removed only when
            // the committee-meeting switch is false, matching the column hiding in
            // beforeCreateListColumns.
            List<FilterColumn> schemeFilterColumns = args.getSchemeFilterColumns();
            for (int i = 0; i < schemeFilterColumns.size(); i++) {
                if (schemeFilterColumns.get(i).getFieldName().equals("meetsubject")||schemeFilterColumns.get(i).getFieldName().equals("meettime")
                        ||schemeFilterColumns.get(i).getFieldName().equals("meetconclusion")) {
                    schemeFilterColumns.remove(i);
                    i--;
                }
            }
        }


    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        /**
         * 清除hr的数据权限结构
         */
        CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getOperationKey();
        // Only enter and generation are gated; the check is handed the view, the click event and
        // the current selection, so it can act on the click itself.
        if ((HRStringUtils.equals(itemKey, "enter") || HRStringUtils.equals(itemKey, "generation"))) {
            if(listSelectCountCheck(this.getView(),evt,getSelectedRows())){
                return;
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // Only generation is pre-checked. Cancelling here stops the first attempt while the
        // confirm dialog is open, and the re-run started from confirmCallBack gets through because
        // showConfirm sees the flag "1".
        if ("generation".equals(operate.getOperateKey())) {
            boolean showConfirm = showConfirm(operate);
            if (showConfirm) {
                args.setCancel(true);
            }
        }
    }

    /**
     * Returns true only when it has raised the position-changed confirm dialog. Returns false when
     * the user has already confirmed, or when no selected person's main position differs from the
     * stored one.
     */
    private boolean showConfirm(AbstractOperate operate) {
        String result = getPageCache().get(CONFIRM_CALL_BACK_REMOVE_RESULT);
        // Consuming the flag resets it to "0", so a later generation click runs the position check
        // again.
        if (result != null && "1".equals(result)) {
            getPageCache().put(CONFIRM_CALL_BACK_REMOVE_RESULT,"0");
            return false;
        }
        // The key array is turned into text such as "[101, 102]" and parsed back as JSON, giving a
        // List of Long [101, 102].
        List<Long> selectedIds = JSONArray.parseArray(Arrays.toString(getSelectedRows().getPrimaryKeyValues()), Long.class);
        // 查询选中记录的入池档案
        DynamicObject[] dynamicObjects = tobeIntoPoolFileQueryService.queryByIds(selectedIds);
        // 员工组装
        List<Object> employees = new ArrayList<>(dynamicObjects.length);
        // One employee id per pool record, in record order; duplicates are kept and handed to the
        // position query as they are.
        Arrays.stream(dynamicObjects)
                .forEach(dynamicObject -> employees.add(dynamicObject.getLong("employee.id")));
        // 当前员工主任职任职信息
        DynamicObject[] empposRels = SihcEmpPosOrgRelService.getInstance().queryMainPosByEmployee(employees);
        // Maps employee id to the depemp id of that employee's current main position; if the query
        // returns two rows for one employee, the merge function keeps the first.
        Map<Long, Long> depempIdByEmployee = Arrays.stream(empposRels)
                .collect(Collectors.toMap(
                        d -> d.getLong("employee.id"),
                        d -> d.getLong("depemp.id"),
                        (k1, k2) -> k1));

        // A record counts as changed only when its employee has a current main position and that
        // depemp id differs from the one stored on the record. For example, stored 5 against
        // current 7 is changed, while an employee with no main-position row is treated as
        // unchanged.
        boolean empposRelsIsChg = Arrays.stream(dynamicObjects)
                .anyMatch(dynamicObject -> {
                    boolean chg = false;
                    Long newDepempId = depempIdByEmployee.get(dynamicObject.getLong("employee.id"));
                    if (null != newDepempId) {
                        chg = newDepempId.compareTo(dynamicObject.getLong("depemp.id")) != 0;
                    }
                    return chg;
                });
        if (empposRelsIsChg) {
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("generation", this);
            // The selected records are Base64-serialized and stored in the page cache under the
            // key "generation", the same id the confirm listener uses.
            String generation = SerializationUtils.serializeToBase64(Arrays.asList(dynamicObjects));
            getView().getPageCache().put("generation", generation);
            if ("generation".equals(operate.getOperateKey())) {
                getView().showConfirm(
                        ResManager.loadKDString("所选人员主任职信息已变化，生成后备干部档案信息会以新任职情况生成，请确认是否执行？", "TobeIntoPoolListPlugin_2",
                                "sihc-soebs-formplugin", new Object[0]),
                        MessageBoxOptions.OKCancel, confirmCallBackListener);
            }
            return true;
        }
        return false;
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Failed results are handled first: batch messages are rewritten with names, and enter or
        // generation stops here when nothing succeeded. A partly successful enter hides the
        // standard message and goes on to the dialog.
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        OperationResult result = afterDoOperationEventArgs.getOperationResult();

        //若操作失败处理返回结果
        if (result != null) {
            if (!result.isSuccess()) {
                handleOperationResult(result, this.getSelectedRows().getPrimaryKeyValues());
                if ("enter".equals(operate.getOperateKey())) {
                    // 部分成功或全部成功才展示已录入成功的后续列表
                    if (CollectionUtils.isEmpty(result.getSuccessPkIds())) {
                        return;
                    }
                    result.setShowMessage(false);
                } else if ("generation".equals(operate.getOperateKey())) {
                    if (CollectionUtils.isEmpty(result.getSuccessPkIds())) {
                        return;
                    }
                }
            }
        }

        if (result != null) {
            FormShowParameter formShowParameter = new FormShowParameter();
            final OpenStyle openStyle = formShowParameter.getOpenStyle();
            // Guarded because a new FormShowParameter may have no open style; when one is present,
            // the dialog is modal.
            Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
            List<Object> successPkIds = result.getSuccessPkIds();
            if ("enter".equals(operate.getOperateKey())) {

                // The single or multi form is chosen by the number of selected rows, not
                // successful rows. Both receive param_id as the comma-joined successful ids, e.g.
                // "11,12".
                if (getSelectedRows().size() == 1) {
                    formShowParameter.setCustomParam("param_id", Joiner.on(",").join(successPkIds));
                    formShowParameter.setFormId("soebs_ptycmmteinfo_single");
                    CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_ptycmmteinfo_single");
                    formShowParameter.setCloseCallBack(closeCallBack);
                } else {
                    //以多选形态打开页面
                    formShowParameter.setFormId("soebs_ptycmmteinfo_multi");
                    formShowParameter.setCustomParam("param_id", Joiner.on(",").join(successPkIds));
                    CloseCallBack closeCallBack = new CloseCallBack(this, "soebs_ptycmmteinfo_multi");
                    formShowParameter.setCloseCallBack(closeCallBack);
                }
                // The close callback's action id equals the form id, which closedCallBack matches
                // in order to refresh.
                this.getView().showForm(formShowParameter);
            } else if ("generation".equals(operate.getOperateKey())) {
                // A partly successful generation shows no success toast but still refreshes, so
                // its error messages and the reloaded rows both appear.
                if (result.isSuccess()) {
                    this.getView().showSuccessNotification(
                            ResManager.loadKDString("操作成功。", "TobeIntoPoolListPlugin_3", "sihc-soebs-formplugin", new Object[0]));
                }
                this.getView().invokeOperation("refresh");
            }
        }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Refreshes the list only when one of the two committee-info dialogs opened after enter is
        // closed.
        if ("soebs_ptycmmteinfo_single".equals(closedCallBackEvent.getActionId())
                || "soebs_ptycmmteinfo_multi".equals(closedCallBackEvent.getActionId())) {
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 弹出框确认回调方法
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent){
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        logger.info("confirmCallBack result:{},callBackId:{}", result, messageBoxClosedEvent.getCallBackId());
        if (MessageBoxResult.Yes.equals(result) && "generation".equals(messageBoxClosedEvent.getCallBackId())) {
            getPageCache().put(CONFIRM_CALL_BACK_REMOVE_RESULT,"1");
            getView().invokeOperation("generation");
        }else if (MessageBoxResult.Cancel.equals(result) && "btnok".equals(messageBoxClosedEvent.getCallBackId())){
            logger.info("closing TobeIntoPoolList...");
            getView().close();
        }
    }

    /**
     * 修改operationResult返回结果
     * @param operationResult
     * @param idArr
     */
    private void handleOperationResult(OperationResult operationResult, Object[] idArr) {
        final QFilter qFilter = new QFilter("id", "in", idArr);
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create("soebs_intopoolperson")
                .query("fullname,fullnumber", qFilter.toArray());
        // The per-id text is built by NumberNameConvertUtils from each record's fullname and
        // fullnumber.
        Map<Long, String> numberNameMap = NumberNameConvertUtils.getIdBllNoNameMap(dynamicObjects, "fullname", "fullnumber");
        if (idArr.length > 1) {
            for (IOperateInfo iOperateInfo : operationResult.getAllErrorOrValidateInfo()) {
                final OperateInfo operateInfo = (OperateInfo) iOperateInfo;
                final String message = operateInfo.getMessage();
                int colonIndex = message.indexOf("：");
                if (colonIndex < 0) {
                    continue;
                }
                String reasonPart = message.substring(colonIndex);
                final String appendMsg = numberNameMap.get(Long.parseLong(String.valueOf(operateInfo.getPkValue())));
                if (HRStringUtils.isNotEmpty(appendMsg)) {
                    operateInfo.setMessage(appendMsg + reasonPart);
                }
            }
        }
    }

    public void billListHyperLinkClick(final HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        // A fullname click opens the record's read-only view in a new main tab. An appform click
        // opens the linked report approval bill. Either failure is logged and shown as an error
        // notification instead of being thrown.
        if (HRStringUtils.equals("fullname", fieldName)) {
            // 取消原来的超链接事件跳转
            args.setCancel(true);
            final IListView listView = (IListView)this.getView();
            // The focused row's key is cast to Long and unboxed; the focused row, not the
            // selection, decides which record opens.
            long fileId = (Long)listView.getFocusRowPkId();
            // 跳转的页面的标识
            final String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
            try {
                final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
                // 查询列表中当前选中的行数据
                DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(fileId);
                showRelatedPage(dynamicObject);
            } catch (final Exception esc) {
                logger.error("BackCadreFileListPlugin billListHyperLinkClick person_name es:", esc);
                this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员", "CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
            }
        }else if(HRStringUtils.equals("appform",fieldName)){
            // 取消原来的超链接事件跳转
            args.setCancel(true);
            final IListView listView = (IListView)this.getView();
            long fileId = (Long)listView.getFocusRowPkId();
            try{
                DynamicObject tobeIntoPerson = TobeIntoPoolListPlugin.hrBaseServiceHelper.loadDynamicObject(new QFilter("id", "=", fileId));
                // The appformid value stored on the pool record becomes the primary key of the
                // soebs_reportappr bill that is opened for viewing.
                String appFormId = tobeIntoPerson.getString("appformid");
                BillShowParameter formShowParameter = new BillShowParameter();
                formShowParameter.setFormId("soebs_reportappr");
                formShowParameter.setStatus(OperationStatus.VIEW);
                formShowParameter.setCaption(ResManager.loadKDString("呈报审批单", "TobeIntoPoolListPlugin_9", "sihc-soebs-formplugin", new Object[0]));
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setPkId(appFormId);
                this.getView().showForm(formShowParameter);
            }catch (final Exception esc){
                logger.error("呈报审批单打开失败", esc);
                this.getView().showErrorNotification(ResManager.loadKDString("呈报审批单打开失败。", "TobeIntoPoolListPlugin_11", "sihc-soebs-formplugin", new Object[0]));
            }
        }
    }

    /**
     * 在新页签中以查看模式打开入池信息页面
     */
    private void showRelatedPage(DynamicObject dynamicObject) {
        // 封装基础数据到跳转实体中
        BaseShowParameter formShowParameter = new BaseShowParameter();

        final OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.MainNewTabPage);
        formShowParameter.setFormId("soebs_intopoolperson_view");
        formShowParameter.setStatus(OperationStatus.VIEW);// 设置显示模式为查看
        formShowParameter.setCaption(dynamicObject.getString("fullname") + ResManager.loadKDString("的入池信息", "TobeIntoPoolListPlugin_8", "sihc-soebs-formplugin", new Object[0]));
        formShowParameter.setPkId(dynamicObject.getPkValue());
        formShowParameter.setCustomParam("info", SerializationUtils.serializeToBase64(dynamicObject));
        this.getView().showForm(formShowParameter);
    }


}
