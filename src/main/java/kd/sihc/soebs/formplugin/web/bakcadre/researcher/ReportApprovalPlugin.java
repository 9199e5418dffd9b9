/*
 * Drives a report approval bill whose entry grid rserentity holds the researchers to report.
 * Adding goes through an employee F7 filtered by the bill org's data rule, leaving out employees
 * already in the grid or already in a flow; each picked employee becomes a temporary researcher
 * created by the domain service and placed in a new row. Deleting rows first asks for
 * confirmation, then re-invokes deleteentry with isDeleteConfirm set to false and deletes the
 * matching temporary researchers. After each add or delete, the grid's researcher ids are stored
 * as JSON in a local cache keyed by page id, which afterCreateNewData reads to delete those
 * researchers when the org is switched.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.application.service.bakcadre.BakEmployeeApplicationService;
import kd.sihc.soebs.business.domain.bakcadre.ResearcherDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.LocalCacheUtils;

/**
 * The plugin is its own hyperlink and F7 listener; registerListener wires it to the grid and to
 * manageorg only, so those callbacks come just from those two controls.
 */
public class ReportApprovalPlugin extends HRDataBaseEdit implements HyperLinkClickListener, BeforeF7SelectListener {

    private static final Log LOG = LogFactory.getLog(ReportApprovalPlugin.class);

    /**
     * One service instance is held statically and shared by every form instance.
     */
    private static final ResearcherDomainService RESEARCHER_DOMAINSERVICE = ServiceFactory.getService(ResearcherDomainService.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        EntryGrid entryGrid = this.getControl("rserentity");
        entryGrid.addHyperClickListener(this);

        BasedataEdit manageorg = this.getView().getControl("manageorg");
        manageorg.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        FormShowParameter parameter = beforeF7SelectEvent.getFormShowParameter();
        // Same structure-project limit as the list's filter picker, with the project dropdown also
        // hidden.
        parameter.setCustomParam("struct_project_is_to_all_areas", "true");
        List<Long> ids = Collections.singletonList(1040L);
        parameter.setCustomParam("struct_project_ids", SerializationUtils.toJsonString(ids));
        // 设置结构项目下拉列表为不可见
        parameter.setCustomParam("struct_project_visible", "false");
        // 写死干部管理权组织
        this.getView().getPageCache().put("fastFilterStructProjectId", "1040");
        // 界面标题
        parameter.setCaption(ResManager.loadKDString("干部管理权组织", "ReportApprovalPlugin_0", "sihc-soebs-formplugin", new Object[0]));
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // The clicked row index reads both the researcher id and name from the same entry row;
        // requireNonNull throws at once if there is no model.
        Long researcherId = Objects.requireNonNull(this.getModel()).getEntryEntity("rserentity").get(evt.getRowIndex()).getLong("researcher.id");
        String name = this.getModel().getEntryEntity("rserentity").get(evt.getRowIndex()).getString("researcher.name");
        this.openResearcherEditForm(researcherId, name);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        // Two-pass delete: the first call carries no isDeleteConfirm, so it is cancelled and a
        // confirm dialog is shown; confirmCallBack then re-invokes deleteentry with the variable
        // set to "false", which returns here and lets the delete run.
        if (HRStringUtils.equals(key, "deleteentry")) {
            boolean containsVariable = formOperate.getOption().containsVariable("isDeleteConfirm");
            // 如果存在变量 且变量值为false才可以进行删除操作
            if (containsVariable && "false".equals(formOperate.getOption().getVariableValue("isDeleteConfirm"))) {
                return;
            }
            args.setCancel(true);
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("deleteentry", this);
            EntryGrid entryGrid = this.getControl("rserentity");
            int[] selectRows = entryGrid.getSelectRows();
            // 删除前弹出确认
            this.getView().showConfirm(ResManager.loadKDString("删除选中的" + selectRows.length + "条记录后将无法恢复，\r\n确定要删除该记录吗？", "BakCadreDeletePlugin_0",
                    "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.OKCancel, ConfirmTypes.Delete, confirmCallBackListener);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        // customadd only opens the employee picker after the operation; the rows are added in
        // closedCallBack.
        if (eventArgs.getOperateKey().equals("customadd")) {
            this.openHrpiEmployeeF7();
        } else if (eventArgs.getOperateKey().equals("deleteentry")) {
            // After a delete the cache is rebuilt from the remaining rows, so deleted researchers
            // no longer appear in it.
            this.updatePageCacheResearcherId();
        }
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        // 如果是切换人事管理组织，复制单据，需要把待汇报人员的的暂存的人员信息删除
        Object source = eventObject.getSource();
        // The context variable is compared to the string "true"; any other value, or none, leaves
        // temporary researchers alone.
        Object isChangingMainOrg = ((BillModel) source).getContextVariable("isChangingMainOrg");
        if ("true".equals(isChangingMainOrg)) {
            // The instanceof check skips a missing or non-string cache entry, so no parse is
            // attempted on it.
            if (LocalCacheUtils.createCache().get(this.getView().getPageId()) instanceof String) {
                String researcherIdStr = (String) LocalCacheUtils.createCache().get(this.getView().getPageId());
                if (!HRStringUtils.isEmpty(researcherIdStr)) {
                    List<Long> researcherIds = (List<Long>) SerializationUtils.fromJsonString(researcherIdStr, List.class);
                    // Temporary researchers recorded for this page are deleted before the copied
                    // bill is used, e.g. a cached "[11,12]" deletes researchers 11 and 12.
                    RESEARCHER_DOMAINSERVICE.deleteTempResearchers(researcherIds);
                }
            }
        }
    }

    private void openHrpiEmployeeF7() {
        ListShowParameter showListForm = ShowFormHelper.createShowListForm("hrpi_employeef7querylist", true);
        showListForm.setFormId("hrpi_employeetreelistf7");
        showListForm.setShowApproved(false);
        showListForm.setShowUsed(true);
        showListForm.setCustomParam("nameKey", "person.name");
        showListForm.setCustomParam("numberKey", "person.number");
        // The close callback id customadd routes the picked rows to closedCallBack.
        showListForm.setCloseCallBack(new CloseCallBack(this, "customadd"));

        // 获取已经添加至待汇报人员的人员并排除
        DynamicObjectCollection rserEntity = this.getModel().getEntryEntity("rserentity");
        List<Long> researcherEmployeeIds = new ArrayList<>(rserEntity.size());
        // Employee ids of rows already in the grid go into the exclusion list.
        rserEntity.forEach(entity -> researcherEmployeeIds.add(entity.getLong("researcher.employee.id")));

        // 获取在流程中的人员并排除
        Set<Long> allInWayEmployees = RESEARCHER_DOMAINSERVICE.getAllInWayEmployees();
        // Employees in a flow are appended to the same list; duplicates between the two sources
        // are not removed.
        researcherEmployeeIds.addAll(allInWayEmployees);

        // 获取人事管理组织并设置只展示该人事管理组织下的人员
        DynamicObject orgDyn = (DynamicObject) this.getModel().getValue("org");

        QFilter matchDataRule = ServiceFactory.getService(BakEmployeeApplicationService.class)
                .matchDataRule((Long) orgDyn.getPkValue());

        // A null data rule is taken to mean the org has no employees, so a tip is shown and the
        // picker is not opened.
        if (matchDataRule == null) {
            this.getView().showTipNotification(ResManager.loadKDString("当前人事管理组织下无人员，请切换人事管理组织。", "ReportApprovalPlugin_1", "sihc-soebs-formplugin", new Object[0]));
            return;
        }

        // 设置过滤人员
        if (researcherEmployeeIds.size() > 0) {
            QFilter qFilter = new QFilter("id", "not in", researcherEmployeeIds);
            showListForm.getListFilterParameter().setFilter(qFilter.and(matchDataRule));
        } else {
            showListForm.getListFilterParameter().setFilter(matchDataRule);
        }
        this.getView().showForm(showListForm);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if ("customadd".equals(closedCallBackEvent.getActionId())) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (!HRObjectUtils.isEmpty(returnData)) {
                ((ListSelectedRowCollection) returnData).forEach(entry -> {
                    // 创建行
                    this.getView().invokeOperation("newentry");
                    DynamicObjectCollection rserEntity = this.getModel().getEntryEntity("rserentity");
                    Object researcher = RESEARCHER_DOMAINSERVICE.createResearcherByEmployeeId((Long) entry.getPrimaryKeyValue(), (DynamicObject) this.getModelVal("org"));
                    rserEntity.get(rserEntity.size() - 1).set("researcher", researcher);
                });
                // The grid is refreshed once after all rows are set rather than per row.
                this.getView().updateView("rserentity");
            }
            // The cache is refreshed whenever the picker closes, even when nothing was picked.
            this.updatePageCacheResearcherId();
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Only Yes continues; cancelling the dialog leaves the rows and temporary researchers
        // untouched.
        if (MessageBoxResult.Yes.equals(result)) {
            if ("deleteentry".equals(messageBoxClosedEvent.getCallBackId())) {
                OperateOption operateOption = OperateOption.create();
                // This value makes beforeDoOperation skip the confirm on the re-invoked delete.
                operateOption.setVariableValue("isDeleteConfirm", "false");
                EntryGrid entryGrid = this.getControl("rserentity");
                // Researcher ids are read before deleting because the rows are gone afterwards;
                // indexes beyond the current row count are skipped.
                int[] selectRows = entryGrid.getSelectRows();
                List<Long> researcherIds = new ArrayList<>(selectRows.length);
                DynamicObjectCollection rserEntity = this.getModel().getEntryEntity("rserentity");
                for (int index : selectRows) {
                    if (index < rserEntity.size()) {
                        DynamicObject dynamicObject = rserEntity.get(index);
                        researcherIds.add(dynamicObject.getLong("researcher.id"));
                    }
                }

                OperationResult operationResult = this.getView().invokeOperation("deleteentry", operateOption);
                // A null result is treated like success, so temporary researchers are deleted in
                // either case.
                if (operationResult == null || operationResult.isSuccess()) {
                    RESEARCHER_DOMAINSERVICE.deleteTempResearchers(researcherIds);
                    LOG.info("confirmCallBack deleteTempResearchers researcherIds:{}", researcherIds);
                }

            }
        }
    }

    private void updatePageCacheResearcherId() {
        DynamicObjectCollection rserEntity = this.getModel().getEntryEntity("rserentity");
        List<Long> researcherIds = new ArrayList<>(rserEntity.size());
        rserEntity.forEach(entity -> researcherIds.add(entity.getLong("researcher.id")));
        // The cache entry is overwritten with the full id list, e.g. rows holding researchers 11
        // and 12 store "[11,12]".
        LocalCacheUtils.createCache().put(this.getView().getPageId(), SerializationUtils.toJsonString(researcherIds));
        LOG.info("updatePageCacheResearcherId researcherIds:{}", researcherIds);
    }

    private void openResearcherEditForm(Long pkId, String name) {
        BillShowParameter formShowParameter = new BillShowParameter();
        // 设置页面打开方式
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 设置主键
        formShowParameter.setPkId(pkId);
        // 设置编辑窗口标题
        formShowParameter.setCaption(String.format(ResManager.loadKDString("呈报人员-%s", "ResearcherView_1", "sihc-soebs-formplugin", new Object[0]), name));
        // 根据单据状态打开相应的呈报人员界面
        if (this.getModel().getValue("billstatus").equals("G")
                || this.getModel().getValue("billstatus").equals("A")) {
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setFormId("soebs_researchernew");
        } else {
            formShowParameter.setStatus(OperationStatus.VIEW);
            formShowParameter.setFormId("soebs_researcherview");
        }
        // 显示form
        this.getView().showForm(formShowParameter);
    }


}
