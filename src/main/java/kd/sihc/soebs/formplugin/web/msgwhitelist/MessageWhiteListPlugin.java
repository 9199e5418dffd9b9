/*
 * Manages the list view of message white list records. It hides the code, name and several status
 * columns and quick filters. It sorts rows by cadre file rule and user sort numbers, then newest
 * creation time. The add button is taken over by beforeItemClick: after a permission check it
 * opens an employee picker that leaves out employees already listed. When the picker closes,
 * closedCallBack checks the permission again and hands the chosen ids to addEmpPerOperate. That
 * method saves records only for employees not yet listed, reports full or partial success, logs
 * the message and refreshes the list.
 */
package kd.sihc.soebs.formplugin.web.msgwhitelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.msgwhitelist.MsgWhiteListDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.constants.rpc.HRCSRpcConstants;

public class MessageWhiteListPlugin extends AbstractListPlugin {

    /**
     * Shared helper bound to the soebs_msgwhitelist entity; it builds the empty records filled in
     * setFilPerInfoDynObj and saves them in one batch in saveFilPersonInfo.
     */
    private static final HRBaseServiceHelper msgWhiteListServiceHelper = new HRBaseServiceHelper("soebs_msgwhitelist");

    private static final MsgWhiteListDomainService MSGWHITELISTDOMAINSERVICE = ServiceFactory.getService(MsgWhiteListDomainService.class);

    /**
     * Action id given to the picker's CloseCallBack and compared in closedCallBack, so both uses
     * must keep the same value.
     */
    private static final String EMPLOYEE_CALL_BACK = "employee_call_back";

    /**
     * Starts with a comma because it is appended after other sort keys as a last tie-breaker.
     */
    private static final String ORDER_FILTER = ", createtime desc";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers the add button so that beforeItemClick is called for it.
        this.addItemClickListeners(new String[]{"tbladd"});
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        // The full order becomes cadrefile.rulesortnum asc, then cadrefile.usersortnum asc, then
        // createtime desc.
        event.setOrderBy("cadrefile.rulesortnum asc, cadrefile.usersortnum asc" + ORDER_FILTER);
    }

    /**
     * 消息白名单不使用编码、名称快速过滤
     * 界面初始化
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Removes quick filter fields by their field name, so both entries named number and name
        // are dropped.
        args.getFilterContainerInitEvent()
                .getFastFilterColumns().removeIf(next -> "number".equals(next.getFieldName()) || "name".equals(next.getFieldName()));

    }

    /**
     * 去除不显示的字段
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        // Columns are matched by list field key; a key not present in the list is simply not
        // removed.
        args.getListColumns().removeIf(next -> "index".equals(next.getListFieldKey())
                || "number".equals(next.getListFieldKey())
                || "name".equals(next.getListFieldKey())
                || "status".equals(next.getListFieldKey())
                || "enable".equals(next.getListFieldKey())
                || "issyspreset".equals(next.getListFieldKey())
                || "description".equals(next.getListFieldKey())
                || "viewlogap".equals(next.getListFieldKey()));
    }

    /**
     * 点击事件
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        // Only the add button is handled here; other buttons fall through to the default behavior.
        if ("tbladd".equals(itemKey)) {
            // Same entity and permission item as the recheck in closedCallBack; without this
            // permission the user gets an error and the denial is logged.
            boolean hasPerm = checkPermission("soebs_msgwhitelist", "47156aff000000ac");
            if (!hasPerm) {
                String noAuthority = ResManager.loadKDString("无“消息白名单”的“新增”权限，请联系管理员。", "MessageWhiteListPlugin_0", "sihc-soebs-formplugin");
                this.getView().showErrorNotification(noAuthority);
                MSGWHITELISTDOMAINSERVICE.addLogInfo("soebs_msgwhitelist", noAuthority);
            } else {
                // The picker carries EMPLOYEE_CALL_BACK, so its selection comes back through
                // closedCallBack.
                ListShowParameter employeeShowParam = getEmployeeShowParam(new CloseCallBack(this, EMPLOYEE_CALL_BACK));
                this.getView().showForm(employeeShowParam);
            }
            // Cancelled in both branches, so the standard add action never runs and new records
            // are created only through the picker flow.
            evt.setCancel(true);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String key = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        // Nothing happens for other action ids or when the picker returns no data.
        if (EMPLOYEE_CALL_BACK.equals(key) && returnData != null) {
            // 获取所有选中员工的ID
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) returnData;
            // Each selected row's primary key is cast to Long, so the picker's keys must be Long
            // values.
            List<Long> employeeIds = selectedRows.stream()
                    .map(selectRow -> (Long) selectRow.getPrimaryKeyValue())
                    .collect(Collectors.toList());
            // Permission is checked again at this point, and saving is attempted only if the add
            // permission still holds.
            boolean hasPerm = checkPermission("soebs_msgwhitelist", "47156aff000000ac");
            if (!hasPerm) {
                String noAuthority = ResManager.loadKDString("无“消息白名单”的“新增”权限，请联系管理员。", "MessageWhiteListPlugin_0", "sihc-soebs-formplugin");
                this.getView().showErrorNotification(noAuthority);
                MSGWHITELISTDOMAINSERVICE.addLogInfo("soebs_msgwhitelist", noAuthority);
            } else {
                addEmpPerOperate(this.getView(), employeeIds);
                // Refreshes the list so that newly saved records appear.
                this.getView().invokeOperation("refresh");
            }
        }
    }

    /**
     * 保存存档人员信息
     *
     * @param employeeIds 员工ID集合
     */
    public void saveFilPersonInfo(List<Long> employeeIds) {
        // 创建存储员工对应个人ID Map
        Map<Long, Long> matchedPersonMap = new HashMap(employeeIds.size());
        // 员工任职信息Map
        Map<Long, DynamicObject> matchEmpPosOrgRelMap = new HashMap(16);
        // 员工任职信息机构和业务类型Map
        Map<Long, Set<Long>> paramMap = new HashMap(16);
        // 组装员工与个人、任职信息Map
        assemblyPerParam(employeeIds, matchedPersonMap, matchEmpPosOrgRelMap, paramMap);
        // 存放记录人信息集合
        List<DynamicObject> filingPerInfo = new ArrayList<>(employeeIds.size());
        // 获取所有的个人信息ID
        Collection<Long> personIds = matchedPersonMap.values();
        // 通过个人ID获取人员索引ID Map
        Map<Long, Long> personMap = MSGWHITELISTDOMAINSERVICE.getPersonIndexId(personIds);
        // 获取干部档案ID
        Map<Long, Long> cadreMap = MSGWHITELISTDOMAINSERVICE.getCadreFileId(personMap);
        // 设置存档人员信息
        for (Long employeeId : employeeIds) {
            // Builds one record per selected employee in list order. An employee with no person,
            // relation or cadre match still gets a record, with those fields missing.
            setFilPerInfoDynObj(matchedPersonMap, matchEmpPosOrgRelMap, cadreMap, null, "1", filingPerInfo, employeeId, personMap);
        }
        // 批量保存记录人信息
        msgWhiteListServiceHelper.save(filingPerInfo.toArray(new DynamicObject[0]));
    }

    /**
     * 设置存档人员信息
     *
     * @param matchedPersonMap     员工和个人信息映射Map
     * @param matchEmpPosOrgRelMap 任职经历信息Map
     * @param cadreMap             个人与干部档案ID映射
     * @param recPersonTypeId      记录人类型ID
     * @param entryMethod          录入方式
     * @param filingPers           操作集合
     * @param employeeId           员工ID
     * @param personMap            个人ID与人员索引ID映射
     */
    public void setFilPerInfoDynObj(Map<Long, Long> matchedPersonMap,
                                     Map<Long, DynamicObject> matchEmpPosOrgRelMap,
                                     Map<Long, Long> cadreMap,
                                     Long recPersonTypeId,
                                     String entryMethod,
                                     List<DynamicObject> filingPers,
                                     Long employeeId,
                                     Map<Long, Long> personMap) {
        // Fresh empty record of the white list entity; nothing is saved here.
        DynamicObject filingPer = msgWhiteListServiceHelper.generateEmptyDynamicObject();
        filingPer.set("person", matchedPersonMap.get(employeeId));
        // Two-step lookup from employee to person to person index. The value is null if the
        // employee has no person or the person has no index.
        filingPer.set("personindexid", personMap.get(matchedPersonMap.get(employeeId)));
        filingPer.set("employee", employeeId);
        // 设置任职经历信息
        DynamicObject empPosOrgRel = matchEmpPosOrgRelMap.get(employeeId);
        // The position relation is only set when one was found for the employee.
        if (empPosOrgRel != null) {
            filingPer.set("empposorgrel", empPosOrgRel.getLong("id"));
        }
        // 设置干部档案
        Long cadreFileId = cadreMap.get(matchedPersonMap.get(employeeId));
        // The cadre file is looked up by person id; the field stays unset when the person has no
        // cadre file.
        if (cadreFileId != null) {
            filingPer.set("cadrefile", cadreFileId);
        }
        // Every new record is stored with status C and enable 1, stamped with the current user as
        // creator.
        filingPer.set("status", "C");
        filingPer.set("enable", "1");
        filingPer.set("creator", UserServiceHelper.getCurrentUserId());
        // Adds to the caller's list; saving the list is left to the caller.
        filingPers.add(filingPer);
    }

    /**
     * 组装员工与个人、任职信息Map
     */
    private void assemblyPerParam(List<Long> employeeIds, Map<Long, Long> matchedPersonMap, Map<Long, DynamicObject> matchEmpPosOrgRelMap, Map<Long, Set<Long>> paramMap) {
        // 查询员工所在匹配信息
        DynamicObject[] allDepEmp = MSGWHITELISTDOMAINSERVICE.getEmpMatchDep(new QFilter("employee.id", "in", employeeIds));
        // Uses put, so if one employee appears in several rows, the last row's person id wins.
        for (DynamicObject depEmp : allDepEmp) {
            long employeeId = depEmp.getLong("employee.id");
            // 员工对应的个人ID
            long personId = depEmp.getLong("person.id");
            // 记录员工与个人ID对应关系
            matchedPersonMap.put(employeeId, personId);
        }
        // Position relations for the same employee ids.
        DynamicObject[] empPosOrgRel = MSGWHITELISTDOMAINSERVICE.getEmpposorgrelByEmployeeIds(employeeIds);
        for(DynamicObject empPosOrg : empPosOrgRel) {
            // Each admin org maps to a one-item set holding the HRCS business type, so repeated
            // orgs collapse into one entry.
            paramMap.put(empPosOrg.getLong("adminorg.id"), Collections.singleton(HRCSRpcConstants.BIZ_TYPE));
            // Again the last relation returned for an employee overwrites any earlier one.
            matchEmpPosOrgRelMap.put(empPosOrg.getLong("employee.id"), empPosOrg);
        }
    }

    /**
     * 校验权限
     */
    public boolean checkPermission(String pageNum, String permItem) {
        // Checks the current request user against the soebs app for the given entity and
        // permission item.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "soebs", pageNum, permItem);
    }

    /**
     * 组装基于人员查询界面参数
     */
    public ListShowParameter getEmployeeShowParam(CloseCallBack closeCallBack) {
        // Builds a list picker; the form and bill form ids set below replace the ids it starts
        // with.
        ListShowParameter para = ShowFormHelper.createShowListForm("hrpi_employeef7query", true);
        // 设置回调
        para.setCloseCallBack(closeCallBack);
        para.setFormId("hrcs_querylistf7");
        para.setBillFormId("hrpi_employeef7redlist");
        para.setShowApproved(true);
        para.setShowUsed(true);
        para.setCustomParam("listmodel", "list");
        para.setCustomParam("nameKey", "person.name");
        para.setCustomParam("numberKey", "person.number");
        // Current white list records, used to hide employees who are already listed from the
        // picker.
        DynamicObject[] filPersonInfo = MSGWHITELISTDOMAINSERVICE.getMsgWhiteListInfo();
        // Records whose employee is null are skipped, so they exclude no one.
        List<Long> employeeIds = Arrays.stream(filPersonInfo)
                .filter(filPerson -> filPerson.get("employee") != null)
                .map(filPer -> filPer.getDynamicObject("employee").getLong("id"))
                .collect(Collectors.toList());
        // 组装过滤条件，排除已在白名单中的员工
        if (employeeIds.size() != 0) {
            // The not-in filter is added only when at least one employee is already listed, which
            // avoids an empty id list.
            QFilter qFilter = new QFilter("id", "not in", employeeIds);
            para.getListFilterParameter().getQFilters().add(qFilter);
        }
        return para;
    }

    /**
     * 员工新增一条记录存档人员操作
     * @param view 父类对象
     * @param employeeIds 员工ID集合
     */
    public void addEmpPerOperate(IFormView view, List<Long> employeeIds) {
        // Existing white list records for the selected employees; an empty array means none of
        // them is listed yet.
        DynamicObject[] empFilPersonInfos = MSGWHITELISTDOMAINSERVICE.getMsgWhiteListInfos(employeeIds);
        // 新增存档人员信息不存在时，方法返回一个空的数组对象
        if (empFilPersonInfos.length == 0) {
            // When none of the employees is listed, all of them are saved and a success message is
            // shown and logged.
            this.saveFilPersonInfo(employeeIds);
            String successMsg = ResManager.loadKDString("新增成功。", "MessageWhiteListPlugin_1", "sihc-soebs-formplugin");
            view.showSuccessNotification(successMsg);
            MSGWHITELISTDOMAINSERVICE.addLogInfo("soebs_msgwhitelist", successMsg);
        } else if (employeeIds.size() == 1) {
            // 当存档人员信息存在，并且只选择一个人员时,返回错误提示
            view.showErrorNotification(empFilPersonInfos[0].getDynamicObject("employee").get("person.name") +
                    ResManager.loadKDString("在消息白名单列表中已存在，无法重复添加。", "MessageWhiteListPlugin_2", "sihc-soebs-formplugin"));
            // A single selected employee who is already listed gets a named error, and a generic
            // failure is logged; nothing is saved.
            MSGWHITELISTDOMAINSERVICE.addLogInfo("soebs_msgwhitelist", ResManager.loadKDString("新增失败。", "MessageWhiteListPlugin_5", "sihc-soebs-formplugin",new Object[0]));
        } else {
            //如果用户选了多条数，而且有存档人已经存在的情况下，显示检测结果提示界面,
            String headMess = getPartSuccessMsg(employeeIds.size(), ResManager.loadKDString("新增", "MessageWhiteListPlugin_3", "sihc-soebs-formplugin", new Object[0]),
                    employeeIds.size() - empFilPersonInfos.length);
            // 存放已经存在的记录人列表
            List<Long> employeeRepIds = new ArrayList<>(empFilPersonInfos.length);
            // 存放错误结果集
            List<String> errorMsg = new ArrayList<>(empFilPersonInfos.length);
            // Collects the duplicate employees and one message per name. For example, with 5
            // selected and 2 existing, the header reads 5 total, 3 succeeded, 2 failed.
            for (DynamicObject dynObj : empFilPersonInfos) {
                // Records without an employee add no duplicate id and no message.
                if (dynObj.get("employee") != null) {
                    employeeRepIds.add(dynObj.getLong("employee.id"));
                    errorMsg.add(dynObj.getDynamicObject("employee").get("person.name") +
                            ResManager.loadKDString("在消息白名单列表中已存在，无法重复添加。", "MessageWhiteListPlugin_2", "sihc-soebs-formplugin"));
                }
            }
            // 移除已存在的记录人
            employeeIds.removeAll(employeeRepIds);
            // employeeIds was reduced in place by removeAll, so only employees not yet listed are
            // saved. The caller's list is changed, and the header counts were taken before that.
            this.saveFilPersonInfo(employeeIds);
            // 显示提示界面
            FormShowParameter formShowParameter = generateBosOperationResultFormShowParam(headMess, errorMsg, false);
            view.showForm(formShowParameter);
            MSGWHITELISTDOMAINSERVICE.addLogInfo("soebs_msgwhitelist", headMess);
        }
    }

    /**
     * 返回执行成功后的提醒消息内容,
     *
     * @param totalCount     数据总数
     * @param operationName  操作名称
     * @param successCount   成功数
     */
    public String getPartSuccessMsg(Integer totalCount, String operationName, Integer successCount) {
        // Failure count is total minus successes, for example total 5 and success 3 gives 2
        // failures.
        return String.format(ResManager.loadKDString("共%s条单据，%s成功%s条，失败%s条", "MessageWhiteListPlugin_4",
                "sihc-soebs-formplugin"), totalCount, operationName, successCount, totalCount - successCount);
    }

    /**
     * 显示生成操作结果表单
     * @param titleMsg 标题
     * @param errorMsg 出错信息
     * @param showTitle 是否显示标题
     * @return FormShowParameter
     */
    public FormShowParameter generateBosOperationResultFormShowParam(Object titleMsg, Object errorMsg, boolean showTitle) {
        // Parameter for the bos_operationresult form, which receives the title and error messages
        // as custom parameters.
        FormShowParameter bosOperationResultFormShowParam = new FormShowParameter();
        bosOperationResultFormShowParam.setFormId("bos_operationresult");
        bosOperationResultFormShowParam.setShowTitle(showTitle);
        bosOperationResultFormShowParam.setCustomParam("title", titleMsg);
        bosOperationResultFormShowParam.setCustomParam("errorMsg", errorMsg);
        // Opens as a modal dialog over the list.
        bosOperationResultFormShowParam.getOpenStyle().setShowType(ShowType.Modal);
        return bosOperationResultFormShowParam;
    }

}
