/*
 * Drives a report-plan edit form. Its "detailshowentity" entry grid lists display columns, and
 * each row links to a node of the "treeviewap" tree through "shownodeid". Before binding, it
 * expands the root nodes passed in by the opener; for a system-preset plan it also hides the
 * per-row delete action and the "flexpanelap4" panel. Save is cancelled when the plan name is
 * empty. After a successful operation, row delete and four move operations rearrange the entry,
 * re-apply the "freeze" flags and rebuild the "check" map kept in the page cache through
 * ReportDisplayHelper. Toggling "freeze" on a single row is passed to the helper's freeze or
 * unFreeze.
 */
package kd.sihc.soebs.formplugin.web.report;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.domain.roster.ReportDisplayDomainService;
import kd.sihc.soebs.common.constants.report.enums.SortRuleEnum;
import kd.sihc.soebs.formplugin.web.report.helper.ReportDisplayHelper;

public class ReportDisplayEntryPlugin extends HRDataBaseEdit {
    /**
     * Operation keys of the four row-moving actions; handleDetailEntryOp dispatches on them.
     */
    private static final String OP_MOVEUP = "donothing_moveup";
    private static final String OP_MOVEDOWN = "donothing_movedown";
    private static final String OP_STICK = "donothing_stick";
    private static final String OP_LOWER = "donothing_lower";
    /**
     * Custom show-parameter key under which the opener passes the set of tree root nodes that
     * beforeBindData expands.
     */
    private static final String CACHE_ROOTNODE = "rootnode";
    /**
     * Membership set that lets handleDetailEntryOp ignore every other operation key.
     */
    private static final Set<String> ENTRY_OP = new HashSet<>(Arrays.asList(OP_MOVEUP, OP_MOVEDOWN, OP_STICK, OP_LOWER));
    /**
     * Service helper for "soebs_reportplan", used here only to load the plan by primary key in
     * beforeBindData.
     */
    private static final HRBaseServiceHelper REPORT_PLAN_HELPER = new HRBaseServiceHelper("soebs_reportplan");
    /**
     * Only "save" gets a pre-check here, and that check can cancel the operation through args.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The cast assumes every operation raised on this form is a FormOperate.
        FormOperate operate = (FormOperate) args.getSource();
        // 获取操作标识
        String key = operate.getOperateKey();
        switch (key) {
            case "save":
                checkBeforeSave(args);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Both handlers below receive every key, and each ignores keys that are not its own, so at
        // most one of them acts. Nothing runs when there is no result or the operation failed.
        if (Objects.isNull(args.getOperationResult()) || !args.getOperationResult().isSuccess()) {
            return;
        }
        String key = args.getOperateKey();
        handleShowEntryOp(key);
        handleDetailEntryOp(key);
    }

    private void handleShowEntryOp(String key) {
        if ("donothing_entrydel".equals(key)) {
            // Handles the row delete action: it removes the selected rows, unchecks their tree
            // nodes, rebuilds the check map and shows its size as the total.
            HRPageCache pageCache = new HRPageCache(this.getView());
            @SuppressWarnings("unchecked")
            Map<String, Integer> checkMap = pageCache.get("check", Map.class);
            IFormView view = this.getView();
            EntryGrid grid = this.getControl("detailshowentity");
            // The selection is read before deletion because delete looks up each row's shownodeid
            // by index.
            delete(grid.getSelectRows());
            ReportDisplayHelper.buildCheckMap(view, checkMap, pageCache);
            // The total uses the size of the same map object that was handed to buildCheckMap just
            // before.
            ReportDisplayHelper.setLblTotal(this.getView(), checkMap.size());
        }
    }

    private void handleDetailEntryOp(String key) {
        if (!ENTRY_OP.contains(key)) {
            return;
        }
        // 获取选中的行
        EntryGrid grid = this.getControl("detailshowentity");
        int[] rows = grid.getSelectRows();
        IFormView view = this.getView();
        // With nothing selected, only a tip is shown; no move happens and the check map is not
        // rebuilt.
        if (rows.length < 1) {
            view.showTipNotification(ResManager.loadKDString("请选择一条数据",
                    "ReportDisplayEntryPlugin_0", "sihc-soebs-formplugin"));
            return;
        }
        HRPageCache pageCache = new HRPageCache(this.getView());
        @SuppressWarnings("unchecked")
        Map<String, Integer> checkMap = pageCache.get("check", Map.class);
        switch (key){
            case OP_MOVEUP:
                moveUp(rows);
                break;
            case OP_MOVEDOWN:
                moveDown(rows);
                break;
            case OP_STICK:
                moveToTop(rows);
                break;
            case OP_LOWER:
                moveToBottom(rows);
                break;
            default:
                break;
        }
        ReportDisplayHelper.buildCheckMap(view, checkMap, pageCache);
    }

    /**
     * 验证排序
     */
    private Boolean validateSort() {
        Boolean flag = Boolean.TRUE;
        DynamicObjectCollection entity = getModel().getEntryEntity("detailshowentity");
        // Maps each sort number seen so far to the alias of the row that first used it.
        Map<Integer, String> map = new HashMap<>(16);
        for (DynamicObject obj : entity) {
            String systemAlias = obj.getString("systemalias");
            int sortNum = obj.getInt("sortnum");
            String sortRule = obj.getString("sortrule");
            if (SortRuleEnum.NONE.getType().equals(sortRule)) {
                continue;
            }
            String text = null;
            String tempRule;
            if (HRStringUtils.isEmpty(sortRule)) {
                text = MessageFormat.format(ResManager.loadKDString("请填写{0}的排序规则",
                        "ReportDisplayEntryPlugin_1", "sihc-soebs-formplugin"), systemAlias);
                flag = Boolean.FALSE;
            } else if (0 == sortNum) {
                text = MessageFormat.format(ResManager.loadKDString("请填写{0}的排序顺序码",
                        "ReportDisplayEntryPlugin_2", "sihc-soebs-formplugin"), systemAlias);
                flag = Boolean.FALSE;
            } else if(!HRStringUtils.isEmpty(tempRule = map.get(sortNum))) {
                text = MessageFormat.format(ResManager.loadKDString("{0}的排序顺序码与{1}的排序顺序码重复",
                        "ReportDisplayEntryPlugin_3", "sihc-soebs-formplugin"),
                    systemAlias, map.get(sortNum));
                flag = Boolean.FALSE;
            } else {
                map.put(sortNum, systemAlias);
            }
            if (!flag) {
                getView().showTipNotification(text);
                break;
            }
        }
        return flag;
    }

    /**
     * 保存前信息校验
     *
     * @param args 操作参数
     */
    private void checkBeforeSave(BeforeDoOperationEventArgs args) {
        OrmLocaleValue name = (OrmLocaleValue) this.getModel().getValue("name");
        if (HRStringUtils.isEmpty(name.getLocaleValue())) {
            this.getView().showTipNotification(ResManager.loadKDString("请输入方案名称！",
                    "ReportDisplayEntryPlugin_7", "sihc-soebs-formplugin"));
            args.setCancel(true);
            return;
        }
    }

    private boolean moveUp(int[] rows) {
        // Only rows[0] is tested against the top, so the refusal depends on the first entry in the
        // selection array.
        if (rows[0] == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("已到达顶部",
                    "ReportDisplayEntryPlugin_4", "sihc-soebs-formplugin"));
            return false;
        }
        this.getModel().moveEntryRowsUp("detailshowentity", rows);

        // After the move, every row from the first down to the last frozen one is marked frozen,
        // so the frozen rows form one leading block.
        DynamicObjectCollection entryEntities = this.getModel().getEntryEntity("detailshowentity");
        // 取最后一个冻结的行，没有冻结行则直接返回
        DynamicObject lastFreezedCol = entryEntities.stream().filter(entryEntity -> Boolean.TRUE.equals(entryEntity.getBoolean("freeze")))
                .sorted(Comparator.comparingInt((DynamicObject entity) -> entity.getInt("seq")).reversed()).findFirst().orElse(null);
        if (null == lastFreezedCol) {
            return true;
        }
        // seq is 1-based and the list is 0-based. Example: frozen rows at seq 1 and 3 give index
        // 2, and rows 0, 1 and 2 end up frozen.
        int index = lastFreezedCol.getInt("seq") - 1;
        // 开始修改字段状态
        this.getModel().beginInit();
        for (int i = 0; i <= index ; i++) {
            entryEntities.get(i).set("freeze", true);
            getView().updateView("freeze", i);
            getView().updateView("displayalias", i);
        }
        this.getModel().endInit();
        return true;
    }

    private boolean moveDown(int[] rows) {
        DynamicObjectCollection entity = this.getModel().getEntryEntity("detailshowentity");
        // size holds the last row index, not the row count.
        int size = entity.size() - 1;
        if (rows[0] == size) {
            this.getView().showTipNotification(ResManager.loadKDString("已到达底部",
                    "ReportDisplayEntryPlugin_5", "sihc-soebs-formplugin"));
            return false;
        }
        this.getModel().moveEntryRowsDown("detailshowentity", rows);

        // 找出第一个非冻结行，从该行起修改冻结状态；若没找到则直接返回
        DynamicObjectCollection movedEntryEntities = this.getModel().getEntryEntity("detailshowentity");
        DynamicObject firstUnFreezedCol = movedEntryEntities.stream().filter(entryEntity -> Boolean.FALSE.equals(entryEntity.getBoolean("freeze")))
                .sorted(Comparator.comparingInt((DynamicObject moveEntity) -> moveEntity.getInt("seq")))
                .findFirst().orElse(null);
        if (Objects.isNull(firstUnFreezedCol)) {
            return true;
        }
        // Example: 4 rows frozen T,T,F,T after the move give index 2. The loop runs for i=2 only;
        // row 2 is unfrozen, so row 3 is unfrozen, leaving T,T,F,F.
        int index = firstUnFreezedCol.getInt("seq") - 1;
        // 开始修改字段状态
        this.getModel().beginInit();
        for (int i = index; i < size; i++) {
            DynamicObject entryObj = movedEntryEntities.get(i);
            // In this range, a frozen row is unfrozen and its displayalias cell is enabled. Each
            // unfrozen row instead unfreezes the last row.
            if (entryObj.getBoolean("freeze")) {
                // 冻结行取消冻结
                entryObj.set("freeze", false);
                this.getView().setEnable(true, i, "displayalias");
                this.getView().updateView("freeze", i);
            } else {
                // 非冻结行时取消最后一行的冻结
                DynamicObject lastObj = movedEntryEntities.get(size);
                lastObj.set("freeze", false);
                this.getView().setEnable(true, size, "displayalias");
                this.getView().updateView("freeze", size);
            }
        }
        this.getModel().endInit();
        return true;
    }

    private boolean  delete(int[] rows) {
        TreeView treeView = this.getView().getControl("treeviewap");
        // Node ids are gathered before deleting because the row indexes no longer point at the
        // same rows afterwards.
        List<String> nodes = new ArrayList<>(rows.length);
        for (int row : rows) {
            DynamicObject entity = this.getModel().getEntryRowEntity("detailshowentity",row);
            nodes.add(entity.getString("shownodeid"));
        }
        // The matching tree nodes are unchecked first, so the tree and the entry stay in step.
        treeView.uncheckNodes(nodes);
        this.getModel().deleteEntryRows("detailshowentity", rows);
        return true;
    }

    private boolean moveToTop(int[] rows) {
        // Accepts exactly one selected row.
        if (rows.length != 1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择单条数据进行操作",
                    "ReportDisplayEntryPlugin_6", "sihc-soebs-formplugin"));
            return false;
        }
        if (rows[0] == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("已到达顶部",
                    "ReportDisplayEntryPlugin_4", "sihc-soebs-formplugin"));
            return false;
        }
        // 自己循环完成置顶
        for (int row = rows[0]; row > 0; row--) {
            this.getModel().moveEntryRowsUp("detailshowentity", new int[] {row});
        }

        DynamicObjectCollection entryEntities = this.getModel().getEntryEntity("detailshowentity");
        // 取最后一个冻结的行，没有冻结行则直接返回
        DynamicObject lastFreezedCol = entryEntities.stream().filter(entryEntity -> Boolean.TRUE.equals(entryEntity.getBoolean("freeze")))
            .sorted(Comparator.comparingInt((DynamicObject entity) -> entity.getInt("seq")).reversed()).findFirst().orElse(null);
        if (null == lastFreezedCol) {
            return true;
        }
        int index = lastFreezedCol.getInt("seq") - 1;
        // 开始修改字段状态
        this.getModel().beginInit();
        for (int i = 0; i <= index ; i++) {
            entryEntities.get(i).set("freeze", true);
            getView().updateView("freeze", i);
            getView().updateView("displayalias", i);
        }
        this.getModel().endInit();
        return true;
    }

    private boolean moveToBottom(int[] rows) {
        DynamicObjectCollection entity = this.getModel().getEntryEntity("detailshowentity");
        // Accepts exactly one selected row; size is the last index, not the count.
        if (rows.length != 1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择单条数据进行操作",
                    "ReportDisplayEntryPlugin_6", "sihc-soebs-formplugin"));
            return false;
        }
        int size = entity.size() - 1;
        if (rows[0] == size) {
            this.getView().showTipNotification(ResManager.loadKDString("已到达底部",
                    "ReportDisplayEntryPlugin_5", "sihc-soebs-formplugin"));
            return false;
        }
        // 自己循环完成置底
        for (int row = rows[0]; row < size; row++) {
            this.getModel().moveEntryRowsDown("detailshowentity", new int[] {row});
        }

        // 找出第一个非冻结行，从该行起修改冻结状态；若没找到则直接返回
        DynamicObjectCollection movedEntryEntities = this.getModel().getEntryEntity("detailshowentity");
        DynamicObject firstUnFreezedCol = movedEntryEntities.stream().filter(entryEntity -> Boolean.FALSE.equals(entryEntity.getBoolean("freeze")))
            .sorted(Comparator.comparingInt((DynamicObject moveEntity) -> moveEntity.getInt("seq")))
            .findFirst().orElse(null);
        if (Objects.isNull(firstUnFreezedCol)) {
            return true;
        }
        int index = firstUnFreezedCol.getInt("seq") - 1;
        // 开始修改字段状态
        this.getModel().beginInit();
        // The same unfreeze walk as in moveDown: from the first unfrozen row up to the row before
        // the last one.
        for (int i = index; i < size; i++) {
            DynamicObject entryObj = movedEntryEntities.get(i);
            if (entryObj.getBoolean("freeze")) {
                // 冻结行取消冻结
                entryObj.set("freeze", false);
                this.getView().setEnable(true, i, "displayalias");
                this.getView().updateView("freeze", i);
            } else {
                // 非冻结行时取消最后一行的冻结
                    DynamicObject lastObj = movedEntryEntities.get(size);
                    lastObj.set("freeze", false);
                    this.getView().setEnable(true, size, "displayalias");
                    this.getView().updateView("freeze", size);
            }
        }
        this.getModel().endInit();
        return true;
    }

    /**
     * Registers this plugin for clicks on the "checkboxfield" control.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("checkboxfield");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String fieldKey = e.getProperty().getName();
        // Only "freeze" changes are acted on; all other fields pass through to the base class.
        switch (fieldKey) {
            case "freeze":
                columnFreeze(e);
                break;
            default:
                break;
        }
    }

    private void columnFreeze(PropertyChangedArgs args) {
        DynamicObjectCollection entryEntities = this.getModel().getEntryEntity("detailshowentity");
        // Only the first change in the set is used. Its new value is unboxed, so it must be a
        // non-null Boolean.
        ChangeData changeData = args.getChangeSet()[0];
        boolean isFreeze = (boolean) changeData.getNewValue();
        int rowIndex = changeData.getRowIndex();
        // A checked row is passed to freeze with its index alone; an unchecked row also passes the
        // whole entry to unFreeze.
        if (isFreeze) {
            ReportDisplayHelper.freeze(rowIndex,getView());
        } else {
            ReportDisplayHelper.unFreeze(entryEntities,rowIndex,getView());
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // 展开根节点
        TreeView treeView = this.getView().getControl("treeviewap");
        IFormView view = this.getView();
        @SuppressWarnings("unchecked")
        HashSet<TreeNode> nodes = view.getFormShowParameter().getCustomParam(CACHE_ROOTNODE);
        for (TreeNode node : nodes) {
            treeView.expand(node.getId());
        }
        BaseShowParameter formShowParameter = (BaseShowParameter) this.getView().getFormShowParameter();
        Long pkId = (Long) formShowParameter.getPkId();
        // Without a primary key, preset handling is skipped and the visibility of "flexpanelap4"
        // is left unchanged.
        if (pkId != null) {
            //根据主键加载方案
            DynamicObject dynamicObject = REPORT_PLAN_HELPER.loadDynamicObject(new QFilter("id", "=",pkId));
            //判断该单据是否为系统预置
            if (dynamicObject.get("issyspreset").equals(true)) {
                // 获取填充字段信息
                Map<String, String> fields = ReportDisplayDomainService.getField(pkId);
                // Each field's position among the map's keys is used as its grid row index, so the
                // map's key order must match the entry's row order for the right rows to lose the
                // delete action.
                List<String> fieldNames = new ArrayList<>(fields.keySet());

                //获取分录字段，隐藏预置字段的删除操作
                EntryGrid grid = view.getControl("detailshowentity");
                fields.forEach((key,value) -> {
                    int index = fieldNames.indexOf(key);
                    // Hides only the "donothing_entrydel" item in that row's operation column.
                    grid.hideOperateItems("operationcolumnap", index, Collections.singletonList("donothing_entrydel"));
                });
                //隐藏布局
                this.getView().setVisible(false, "flexpanelap4");
            } else {
                this.getView().setVisible(true, "flexpanelap4");
            }

        }
    }



}
