/*
 * Backs the reserve cadre configuration form: it opens the stored configuration record in view
 * mode, keeps the page-level name and description editors in step with the selected rule row, and
 * hides organizations and training objectives that are already in use from the F7 pickers. Rule
 * and training-objective deletions are guarded by checks or a confirm dialog. On a successful
 * presave, handleRules pairs each organization's edited rule with its stored rule, contrastRules
 * turns each pair into change objects, and those objects are serialized into the page cache. After
 * the user confirms, they travel to the saveandupdate operation; when nothing changed, a plain
 * save runs instead.
 */
package kd.sihc.soebs.formplugin.web.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.business.domain.bakcadre.BakConfigDomainService;
import kd.sihc.soebs.business.domain.config.BakParamConfigService;
import kd.sihc.soebs.business.domain.config.bo.BakCadreFileConfigBO;
import kd.sihc.soebs.business.domain.config.bo.NotSameBakCadreConfigBO;
import kd.sihc.soebs.business.domain.config.bo.SameBakCadreConfigBO;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

/**
 * description: 后备干部配置
 */
public class BakCadreConfigPlugin extends AbstractFormPlugin implements RowClickEventListener, BeforeF7SelectListener {
    /**
     * Supplies the stored configuration record; preOpenForm uses it to choose which record to open
     * and handleRules uses it as the "old" side of the comparison.
     */
    private final BakParamConfigService bakParamConfigService = ServiceFactory.getService(BakParamConfigService.class);
    /**
     * Used to look up existing files for a set of organization ids before a rule is deleted, and
     * to adjust the message job plan after a confirmed save.
     */
    private final BakConfigDomainService bakConfigDomainService = ServiceFactory.getService(BakConfigDomainService.class);
    private final static Log LOGGER = LogFactory.getLog(BakCadreConfigPlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Row clicks on the rule grid drive entryRowClick, which copies the clicked rule's
        // localized texts into the page-level view fields.
        EntryGrid entryGrid = this.getView().getControl("groupentity");
        entryGrid.addRowClickListener(this);
        MulBasedataEdit manageOrgF7 = this.getView().getControl("orgscopes");
        manageOrgF7.addBeforeF7SelectListener(this);
        BasedataEdit trainOb = this.getView().getControl("trainobjective");
        trainOb.addBeforeF7SelectListener(this);
        // Batch fill is turned off for the training-objective picker, in addition to the exclusion
        // filter added in beforeF7Select.
        trainOb.setF7BatchFill(false);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        BaseShowParameter baseShowParameter = (BaseShowParameter) evt.getFormShowParameter();
        // When a stored record exists, the form opens that record read-only with a fixed caption;
        // when none exists, the show parameter is left as the caller set it.
        DynamicObject configDyn = bakParamConfigService.getConfigDyn();
        if (Objects.nonNull(configDyn)) {
            baseShowParameter.setPkId(configDyn.getPkValue());
            baseShowParameter.setStatus(OperationStatus.VIEW);
            baseShowParameter.setCaption(ResManager.loadKDString("后备干部配置", "BakCadreConfigPlugin_0", "sihc-soebs-formplugin", new Object[0]));
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (HRStringUtils.equals("orgscopes", name)) {
            // Extra custom parameter handed to the organization picker along with the exclusion
            // filter below.
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("struct_project_is_to_all_areas", "true");
            // Passing the current rule index keeps the current rule's own organizations
            // selectable; for example, if rule 0 holds orgs 10 and 11 and rule 1 holds 12, editing
            // rule 1 hides 10 and 11 only.
            List<Long> selectedOrgIds = getAllOrgsFromRules(getModel().getEntryCurrentRowIndex("groupentity"));
            // The "not in" filter is only added when at least one organization is already taken.
            if (selectedOrgIds.size() != 0) {
                beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "not in", selectedOrgIds));
            }
        }
        if (HRStringUtils.equals("trainobjective", name)) {
            DynamicObjectCollection selectedTrains = getModel().getEntryEntity("subentryentity");
            // Rows without a selected objective are skipped, so the picker hides only objectives
            // that are actually chosen in other period rows.
            List<Long> ids = selectedTrains.stream().filter(item -> item.get("trainobjective") != null)
                    .map(row -> row.getDynamicObject("trainobjective").getLong("id")).collect(Collectors.toList());
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("id", "not in", ids));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propName = args.getProperty().getName();
        // 是否移入后备池
        if ("movepool".equals(propName)) {
            // The process field can only be edited while movepool is on; switching movepool off
            // also clears process, so no stale true value is kept.
            Boolean movePool = (Boolean) (args.getChangeSet()[0].getNewValue());
            this.getView().setEnable(movePool, "process");
            if (!movePool) {
                getModel().setValue("process", Boolean.FALSE);
            }
        }
        // The movepool branch above runs before this point, so it also applies when no rule
        // exists; the branches below write into the current rule row and are skipped when the rule
        // list is empty.
        final int rowIndex = this.getModel().getEntryCurrentRowIndex("groupentity");
        final int ruleSize = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity").size();
        if (ruleSize == 0) {
            return;
        }
        if (HRStringUtils.equals(propName, "groupnameview") || HRStringUtils.equals(propName, "groupdescview")) {
            OrmLocaleValue viewValue = (OrmLocaleValue) this.getModel().getValue(propName);
            // Strips the "view" suffix to get the real field, for example "groupnameview" becomes
            // "groupname", and writes the edited localized value into the current rule row.
            getModel().setValue(HRStringUtils.substringBeforeLast(propName, "view"), viewValue, rowIndex);
        } else if (HRStringUtils.equals("isunifyptime", propName)) {
            ChangeData[] changeSet = args.getChangeSet();
            String newValue = (String) changeSet[0].getNewValue();
            // Value "1" is the unified mode (one period for the whole rule), so the per-objective
            // period rows are removed; any other value resets both unified values at row 0 to 0
            // and adds a blank per-objective row.
            if (HRStringUtils.equals("1", newValue)) {
                this.getModel().deleteEntryData("subentryentity");
            } else {
                getModel().setValue("trainperiod", 0, 0);
                getModel().setValue("reminderdays", 0, 0);
                getModel().createNewEntryRow("subentryentity");
            }
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The title is set before data binding so it shows whether the form opened as new or on
        // the stored record.
        this.getView().setFormTitle(new LocaleString(ResManager.loadKDString("后备干部配置", "BakCadreConfigPlugin_0", "sihc-soebs-formplugin", new Object[0])));
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        final int ruleSize = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity").size();
        // 状态 - 新增 or 修改：规则编辑容器可见，查看无数据页隐藏
        if (status.equals(OperationStatus.ADDNEW) || status.equals(OperationStatus.EDIT)) {
            this.getView().setVisible(Boolean.TRUE, "flex_addrule", "flex_periodop", "flex_bakrule");
            this.getView().setVisible(Boolean.FALSE, "viewnodata");
            // 是否有数据，可切换无数据 OR 有数据
            this.getView().setVisible(ruleSize == 0, "nodata");
            this.getView().setVisible(ruleSize != 0, "rulecontent");
        }

        // 状态 - 查看：规则编辑容器不可见；有规则数据，规则列表可见，无规则数据，显示无数据页
        if (status.equals(OperationStatus.VIEW)) {
            this.getView().setVisible(Boolean.FALSE, "flex_addrule", "flex_periodop", "nodata");
            this.getView().setVisible(ruleSize == 0, "viewnodata");
            this.getView().setVisible(ruleSize != 0, "flex_bakrule");
        }

        // 默认选中第一行
        EntryGrid entryGrid = this.getControl("groupentity");
        // Row 0 is selected and its localized texts are copied into the view fields, so the
        // editors match the highlighted row on open.
        entryGrid.selectRows(0);
        // 规则名称翻译字段赋值
        OrmLocaleValue groupName = (OrmLocaleValue) getModel().getValue("groupname", 0);
        getModel().setValue("groupnameview", groupName);
        OrmLocaleValue groupDesc = (OrmLocaleValue) getModel().getValue("groupdesc", 0);
        getModel().setValue("groupdescview", groupDesc);
        // The copies above count as edits in the model, so the dirty flag is reset; without this,
        // closing an untouched form would prompt about unsaved changes.
        getModel().setDataChanged(false);
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        int rowIndex = this.getModel().getEntryCurrentRowIndex("groupentity");
        // 规则名称翻译字段赋值
        OrmLocaleValue groupName = (OrmLocaleValue) getModel().getValue("groupname", rowIndex);
        getModel().setValue("groupnameview", groupName);
        OrmLocaleValue groupDesc = (OrmLocaleValue) getModel().getValue("groupdesc", rowIndex);
        getModel().setValue("groupdescview", groupDesc);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Cancels the deletion when it would leave no period row; for example, with 3 rows and 3
        // selected, 3 − 3 = 0 < 1, so a tip is shown instead.
        if (HRStringUtils.equals("deleteentry", operateKey)) {
            EntryGrid entryGrid = this.getControl("subentryentity");
            int[] selectRows = entryGrid.getSelectRows();
            DynamicObject[] allRows = entryGrid.getEntryData().getDataEntitys();
            if ((allRows.length - selectRows.length) < 1) {
                this.getView().showTipNotification(ResManager.loadKDString("不可删除，请至少配置一个培养目标。", "BakCadreConfigPlugin_5", "sihc-soebs-formplugin", new Object[0]));
                args.setCancel(true);
            }
        } else if (HRStringUtils.equals("deleteruleentry", operateKey)) {
            DynamicObjectCollection rules = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity");
            EntryGrid entryGrid = this.getControl("groupentity");
            int[] selectRows = entryGrid.getSelectRows();
            // Only the first selected rule is examined, and its organizations are read from the
            // first row of its rulecadsubentity collection, the same place every other method
            // reads them from.
            DynamicObjectCollection orgs = rules.get(selectRows[0]).getDynamicObjectCollection("rulecadsubentity")
                    .get(0).getDynamicObjectCollection("orgscopes");
            // 规则下有组织时，先弹窗确认再删除
            if (orgs != null && orgs.size() > 0) {
                DynamicObject[] files = bakConfigDomainService.getBakCadreFileDOArr(orgs.stream()
                        .map(org -> org.getLong("fbasedataid_id")).collect(Collectors.toList()));
                // The wording depends on whether any existing files belong to the rule's
                // organizations.
                String tip = files.length > 0 ? ResManager.loadKDString("删除后会对已存在的后备干部档案产生影响，如果确认删除请在确定后点击页面保存按钮完成删除操作。", "BakCadreConfigPlugin_7", "sihc-soebs-formplugin", new Object[0]) : ResManager.loadKDString("删除后将无法恢复，如果确认删除请在确定后点击页面保存按钮完成删除操作。", "BakCadreConfigPlugin_8", "sihc-soebs-formplugin", new Object[0]);
                this.getView().showConfirm(tip, "", MessageBoxOptions.OKCancel, null,
                        new ConfirmCallBackListener("deleteConfirm", this));
                // The operation is always cancelled here; the row is actually removed in
                // confirmCallBack under the "deleteConfirm" id, and the deletion is only stored by
                // a later save.
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(operateKey, "presave")) {
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                // The comparison runs only after presave succeeds, so it works on data that passed
                // validation.
                List<BakCadreFileConfigBO> contrastRules = handleRules();
                if (contrastRules.size() > 0) {
                    // The change list is kept as a Base64 string in the page cache because the
                    // confirm callback runs in a later request; confirmCallBack reads it back
                    // under the same key.
                    this.getView().getPageCache().put("cache_contrastRules", SerializationUtils.serializeToBase64(contrastRules));
                    this.getView().showConfirm(ResManager.loadKDString("检测到您有更改的内容，保存后将更新数据。", "BakCadreConfigPlugin_4", "sihc-soebs-formplugin", new Object[0]), "",
                            MessageBoxOptions.OKCancel, null,
                            new ConfirmCallBackListener("saveConfirm", this));
                } else {
                    // With no detected changes, no confirm dialog is shown and the ordinary save
                    // runs directly.
                    this.getView().invokeOperation("save");
                }
            } else {
                Map<Object, String> billNos = afterDoOperationEventArgs.getOperationResult().getBillNos();
                // On failure, every bill number in the result is replaced by the localized form
                // caption.
                billNos.replaceAll((key, value) -> ResManager.loadKDString("后备干部配置", "BakCadreConfigPlugin_6", "sihc-soebs-formplugin", new Object[0]));
            }
        } else if (HRStringUtils.equals("deleteruleentry", operateKey) || HRStringUtils.equals("newruleentry", operateKey)) {
            // After a rule is added or removed, the empty placeholder and the rule content are
            // switched to match the new rule count.
            int ruleSize = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity").size();
            this.getView().setVisible(ruleSize == 0, "nodata");
            this.getView().setVisible(ruleSize != 0, "rulecontent");
        } else if (HRStringUtils.equals("save", operateKey) || HRStringUtils.equals("saveandupdate", operateKey)) {
            // A successful save puts the form back into view mode and records "1" in isAfterSave,
            // which beforeClosed reads.
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
            this.getPageCache().put("isAfterSave", "1");
            this.getView().updateView();
        } else if (HRStringUtils.equals("modify", operateKey)) {
            // Modify switches to edit mode and resets the flag to "0", so closing after editing
            // checks for unsaved data again.
            this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
            this.getPageCache().put("isAfterSave", "0");
            this.getView().updateView();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        String isAfterSave = this.getView().getPageCache().get("isAfterSave");
        // Skips the unsaved-data check after a save, because the model can still look changed when
        // the page closes.
        if (isAfterSave != null && HRStringUtils.equals("1", isAfterSave)) {
            event.setCheckDataChange(false);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // 点击弹窗保存按钮
        if ("saveConfirm".equals(messageBoxClosedEvent.getCallBackId())) {
            // Only the "Yes" result continues; any other result leaves the form without saving.
            if ("Yes".equals(messageBoxClosedEvent.getResultValue())) {
                OperateOption option = OperateOption.create();
                // The cached Base64 change list is handed to saveandupdate as the "contrastData"
                // option variable.
                option.setVariableValue("contrastData", this.getView().getPageCache().get("cache_contrastRules"));
                this.getView().invokeOperation("saveandupdate", option);
                int ruleSize = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity").size();
                // After the save is triggered, the domain service is told whether any rule
                // remains, as the job-plan switch.
                bakConfigDomainService.manageSendMsgJobPlan(ruleSize > 0);
            }
        // 点击弹窗删除按钮
        } else if ("deleteConfirm".equals(messageBoxClosedEvent.getCallBackId())) {
            if ("Yes".equals(messageBoxClosedEvent.getResultValue())) {
                EntryGrid entryGrid = this.getControl("groupentity");
                int[] selectRows = entryGrid.getSelectRows();
                // Removes the first selected rule, the same row whose organizations were checked
                // in beforeDoOperation.
                getModel().deleteEntryRow("groupentity", selectRows[0]);
            }
        }
    }

    /**
     * Collects the organization ids held by every rule except the one at curIndex; an index that
     * matches no row excludes nothing, so every rule's ids are returned.
     */
    private List<Long> getAllOrgsFromRules(int curIndex) {
        List<Long> orgIds = new ArrayList<>(16);
        DynamicObjectCollection rules = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity");
        for (int index = 0; index < rules.size(); index++) {
            if (index != curIndex) {
                DynamicObject rule = rules.get(index);
                // Organizations sit in the orgscopes multi-select of the first rulecadsubentity
                // row, and each item's fbasedataid_id holds the organization id.
                DynamicObjectCollection orgs = rule.getDynamicObjectCollection("rulecadsubentity")
                        .get(0).getDynamicObjectCollection("orgscopes");
                if (Objects.nonNull(orgs)) {
                    for (DynamicObject org : orgs) {
                        orgIds.add(org.getLong("fbasedataid_id"));
                    }
                }
            }
        }
        // The collected ids are logged so the picker's exclusion list can be traced.
        LOGGER.info("{}.{}(),info:{}", "BakCadreConfigPlugin", "getAllOrgsFromRules", orgIds);
        return orgIds;
    }

    /**
     * @return java.util.List<kd.sihc.soebs.business.domain.config.bo.BakCadreFileConfigBO>
     * @description : 规则对比
     */
    private List<BakCadreFileConfigBO> handleRules() {
        // 前端页面数据组装
        DynamicObjectCollection newRules = this.getModel().getDataEntity(true).getDynamicObjectCollection("groupentity");

        // 后台配置 组织去重 map
        DynamicObject configDyn = bakParamConfigService.getConfigDyn();
        // With no stored configuration, the old side is empty, so every organization in the edited
        // rules is treated as newly added.
        Collection<DynamicObject> oldRules = configDyn == null ? new ArrayList<>() : configDyn.getDynamicObjectCollection("groupentity");
        // Maps an organization id to a pair of (edited rule, stored rule); either side may be
        // null, but never both.
        Map<Long, Pair<DynamicObject, DynamicObject>> orgContrast = new HashMap<>(16);
        for (DynamicObject newRule : newRules) {
            DynamicObjectCollection newOrgs = newRule.getDynamicObjectCollection("rulecadsubentity").get(0).getDynamicObjectCollection("orgscopes");
            for (DynamicObject newOrg : newOrgs) {
                Pair<DynamicObject, DynamicObject> orgPair = Pair.of(newRule, null);
                // If two edited rules list the same organization, the rule processed later
                // replaces the earlier one in the map.
                orgContrast.put(newOrg.getLong("fbasedataid_id"), orgPair);
            }
        }
        for (DynamicObject oldRule : oldRules) {
            DynamicObjectCollection oldOrgs = oldRule.getDynamicObjectCollection("rulecadsubentity").get(0).getDynamicObjectCollection("orgscopes");
            for (DynamicObject oldOrg : oldOrgs) {
                Pair<DynamicObject, DynamicObject> orgPair = orgContrast.get(oldOrg.getLong("fbasedataid_id"));
                // An organization present on both sides keeps its edited rule and gains its stored
                // rule; otherwise it gets (null, stored rule), which marks the organization as
                // removed.
                if (orgPair != null) {
                    orgContrast.put(oldOrg.getLong("fbasedataid_id"), Pair.of(orgPair.getKey(), oldRule));
                    continue;
                }
                orgContrast.put(oldOrg.getLong("fbasedataid_id"), Pair.of(null, oldRule));
            }
        }

        // 过滤：新规则的 isupdatefile 为 2 的组织不参与比较
        Map<Long, Pair<DynamicObject, DynamicObject>> orgNewContrast = new HashMap<>(16);
        orgContrast.forEach((key, value) -> {
            // Entries whose edited rule has isupdatefile "2" are dropped, but organizations with
            // no edited rule are always kept, so removals are still reported.
            if (value.getLeft() == null || !HRStringUtils.equals(value.getLeft()
                    .getDynamicObjectCollection("rulecadsubentity").get(0).getString("isupdatefile"), "2")) {
                orgNewContrast.put(key, value);
            }
        });
        return contrastRules(orgNewContrast);
    }

    /**
     * @param orgContrast
     * @return java.util.List<kd.sihc.soebs.business.domain.config.bo.BakCadreFileConfigBO>
     * @description : 比较规则更新情况
     */
    private List<BakCadreFileConfigBO> contrastRules(Map<Long, Pair<DynamicObject, DynamicObject>> orgContrast) {
        // Returns the change objects for all organizations; organizations whose settings are
        // unchanged produce nothing.
        List<BakCadreFileConfigBO> changeBos = new ArrayList<>(16);

        for (Map.Entry<Long, Pair<DynamicObject, DynamicObject>> entry : orgContrast.entrySet()) {
            Long orgId = entry.getKey();
            Pair<DynamicObject, DynamicObject> contrast = entry.getValue();

            DynamicObject newRule = contrast.getLeft();
            // The first rulecadsubentity row carries the mode (isunifyptime) and the unified
            // trainperiod and reminderdays; a missing rule gives null values, so its mode is null.
            DynamicObject newRuleEntry = newRule == null ? null : newRule.getDynamicObjectCollection("rulecadsubentity").get(0);
            DynamicObject oldRule = contrast.getRight();
            DynamicObject oldRuleEntry = oldRule == null ? null : oldRule.getDynamicObjectCollection("rulecadsubentity").get(0);

            String newType = newRuleEntry == null ? null : newRuleEntry.getString("isunifyptime");
            String oldType = oldRuleEntry == null ? null : oldRuleEntry.getString("isunifyptime");

            DynamicObjectCollection newSubPeriodentity = newRule == null ? null : newRule.getDynamicObjectCollection("subentryentity");
            DynamicObjectCollection oldSubPeriodentity = oldRule == null ? null : oldRule.getDynamicObjectCollection("subentryentity");

            // Period rows are copied into plain lists, which are the form the change objects and
            // getDisunifyUpdateContrast take.
            List<DynamicObject> newSubPeriods = null;
            List<DynamicObject> oldSubPeriods = null;
            if (newSubPeriodentity != null) {
                newSubPeriods = new ArrayList<>(newSubPeriodentity);
            }
            if (oldSubPeriodentity != null) {
                oldSubPeriods = new ArrayList<>(oldSubPeriodentity);
            }

            // 原不统一，修改后统一，新增周期以及提醒天数
            if (HRStringUtils.equals("2", oldType) && HRStringUtils.equals("1", newType)) {
                changeBos.add(new SameBakCadreConfigBO(orgId, getInt(newRuleEntry, "trainperiod"), getInt(newRuleEntry, "reminderdays"), "add"));
            }

            // 都为统一，比较周期以及提醒天数
            if (HRStringUtils.equals("1", oldType) && HRStringUtils.equals("1", newType)) {
                getUnifyUpdateContrast(newRuleEntry, oldRuleEntry, changeBos, orgId);
            }

            // 原统一，现删除，则作删除
            if (HRStringUtils.equals("1", oldType) && newRule == null) {
                changeBos.add(new SameBakCadreConfigBO(orgId, 0, 0, "delete"));
            }

            // 原不统一，现删除，则作删除
            if (HRStringUtils.equals("2", oldType) && newRule == null) {
                changeBos.add(new SameBakCadreConfigBO(orgId, 0, 0, "delete"));
            }

            // 原数据为空，现在为统一，增加模式数据
            if (oldRule == null && HRStringUtils.equals("1", newType)) {
                changeBos.add(new SameBakCadreConfigBO(orgId, getInt(newRuleEntry, "trainperiod"), getInt(newRuleEntry, "reminderdays"), "add"));
            }

            // 原统一，修改后为不统一，新增规则
            if (HRStringUtils.equals("1", oldType) && HRStringUtils.equals("2", newType)) {
                // A switch to per-objective mode passes the full new period list both as the
                // current periods and as the added periods, with no deletions or updates.
                changeBos.add(new NotSameBakCadreConfigBO(orgId, newSubPeriods, null, newSubPeriods, null));
            }

            // A newly covered organization in per-objective mode is treated like the switch above:
            // every new period counts as added.
            if (oldRule == null && HRStringUtils.equals("2", newType)) {
                changeBos.add(new NotSameBakCadreConfigBO(orgId, newSubPeriods, null, newSubPeriods, null));
            }

            // 原不统一，修改后也为不统一，比较规则
            if (HRStringUtils.equals("2", oldType) && HRStringUtils.equals("2", newType) && newSubPeriods != null && oldSubPeriods != null) {
                getDisunifyUpdateContrast(newSubPeriods, oldSubPeriods, changeBos, orgId);
            }
        }
        LOGGER.info("{}.{}(),info:{}", "BakCadreConfigPlugin", "contrastRules", changeBos);
        return changeBos;
    }

    /**
     * @param newRuleEntry
     * @param oldRuleEntry
     * @param changeBos
     * @param orgId
     * @return void
     * @description : 组装统一模式修改数据
     */
    private void getUnifyUpdateContrast(DynamicObject newRuleEntry, DynamicObject oldRuleEntry, List<BakCadreFileConfigBO> changeBos, Long orgId) {
        // Emits an "update" carrying the new values when either unified value differs; for
        // example, stored 12/30 and edited 12/15 yields update(12, 15). Missing values count as 0
        // through getInt.
        if (getInt(oldRuleEntry, "trainperiod") != getInt(newRuleEntry, "trainperiod")
                || getInt(oldRuleEntry, "reminderdays") != getInt(newRuleEntry, "reminderdays")) {
            changeBos.add(new SameBakCadreConfigBO(orgId, getInt(newRuleEntry, "trainperiod"), getInt(newRuleEntry, "reminderdays"), "update"));
        }
    }

    /**
     * @param newSubPeriods
     * @param oldSubPeriods
     * @param changeBos
     * @param orgId
     * @return void
     * @description : 组装不统一创建修改规则
     */
    private void getDisunifyUpdateContrast(List<DynamicObject> newSubPeriods, List<DynamicObject> oldSubPeriods, List<BakCadreFileConfigBO> changeBos, Long orgId) {
        // 临时去重
        Map<Long, Pair<DynamicObject, DynamicObject>> contrastPeriod = new HashMap<>(16);
        List<DynamicObject> addList = new ArrayList<>(16);
        List<DynamicObject> updateList = new ArrayList<>(16);
        List<DynamicObject> deleteList = new ArrayList<>(16);
        for (DynamicObject period : newSubPeriods) {
            // If two new rows share an objective, the later row replaces the earlier one, so only
            // one row per objective is compared.
            contrastPeriod.put(period.getLong("trainobjective.id"), Pair.of(period, null));
        }
        for (DynamicObject period : oldSubPeriods) {
            if (contrastPeriod.get(period.getLong("trainobjective.id")) != null) {
                contrastPeriod.put(period.getLong("trainobjective.id"), Pair.of(contrastPeriod.get(period.getLong("trainobjective.id")).getLeft(), period));
                continue;
            }
            contrastPeriod.put(period.getLong("trainobjective.id"), Pair.of(null, period));
        }

        // Pairs whose two values match fall through every branch and are ignored; for example, new
        // A 6/10 and B 12/20 against old B 12/30 and C 3/5 gives add [A], update [B] and delete
        // [C].
        contrastPeriod.forEach((key, value) -> {
            // 原数据为空，新增
            if (value.getRight() == null) {
                addList.add(value.getLeft());
            // 新数据为空，删除
            } else if (value.getLeft() == null) {
                deleteList.add(value.getRight());
            // 周期发生更改，修改
            } else if (getInt(value.getRight(), "trainperiodenty") != getInt(value.getLeft(), "trainperiodenty")
                    || getInt(value.getRight(), "reminderdaysenty") != getInt(value.getLeft(), "reminderdaysenty")) {
                updateList.add(value.getLeft());
            }
        });

        // The full new period list is sent along with the three difference lists; list order
        // follows HashMap iteration, not row order.
        if (deleteList.size() > 0 || addList.size() > 0 || updateList.size() > 0) {
            changeBos.add(new NotSameBakCadreConfigBO(orgId, newSubPeriods, deleteList, addList, updateList));
        }
    }

    /**
     * Returns 0 when the object or the field is null, so a missing value compares equal to an
     * explicit 0 and does not count as a change.
     */
    private int getInt(DynamicObject dyn, String key) {
        if (dyn != null && dyn.get(key) != null) {
            return dyn.getInt(key);
        } else {
            return 0;
        }
    }
}
