/*
 * Static helpers shared by the report-plan display forms. They resolve the report type and its
 * query page from the form's show parameter or its model. They also manage the "detailshowentity"
 * grid of shown fields: a cached map from node id to row index, hidden delete buttons on the
 * default person number and name rows, freeze flags over a row range, and the total-count label.
 */
package kd.sihc.soebs.formplugin.web.report.helper;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.enums.ReportTypeEnum;

public class ReportDisplayHelper {

    /**
     * Rows whose shownodeid is in this set cannot be deleted. hideDel hides their delete action.
     */
    public static final Set<String> DEFAULT_NODE_SET = new HashSet<>(Arrays.asList("person.number", "person.name"));

    public static final Set<String> DEFAULT_PARENT_NODE_SET = Collections.singleton("hrpi_person");

    /**
     * An empty or absent "type" parameter falls back to the cadre roster type.
     */
    public static String getType(IFormView view) {
        String type = view.getFormShowParameter().getCustomParam("type");
        if (HRStringUtils.isEmpty(type)) {
            // 默认干部名册
            type = ReportTypeEnum.CADRE.getType();
        }
        return type;
    }

    /**
     * The type comes from the show parameter, or else from the model's type field. The query page
     * is then taken from that type's enum entry.
     */
    public static String getQueryPage(IFormView view) {
        String type = view.getFormShowParameter().getCustomParam("type");
        if (HRStringUtils.isEmpty(type)) {
            type = view.getModel().getDataEntity().getString("type");
        }
        return ReportTypeEnum.STATUS_CACHE.get(type).getQueryPage();
    }


    public static void buildCheckMap(IFormView view, Map<String, Integer> checkMap, HRPageCache pageCache) {
        // Both the cached map and the caller's map are cleared before rebuilding, so rows that
        // were removed leave no stale entries.
        pageCache.remove("check");
        checkMap.clear();
        IDataModel model = view.getModel();
        DynamicObjectCollection entity = model.getEntryEntity("detailshowentity");
        for (int i = 0; i < entity.size(); i++) {
            DynamicObject obj = entity.get(i);
            String nodeid = obj.getString("shownodeid");
            // If two rows share a node id, the later row's index wins.
            checkMap.put(nodeid, i);
        }
        pageCache.put("check",checkMap);
        addLinkInfoPage(view, entity);
    }


    public static void addLinkInfoPage(IFormView view,DynamicObjectCollection linkEntrys) {
        for (int i = 0; i < linkEntrys.size(); i++) {
            DynamicObject dy = linkEntrys.get(i);
            String nodeId = dy.getString("shownodeid");
            hideDel(view,nodeId,i);
        }
    }

    public static void setLblTotal(IFormView view, int size) {
        Label labelTotal1 ;
        labelTotal1 = (Label) view.getControl("lbltotal1");
        // The count fills the {0} placeholder; for example, a size of 5 gives a label reporting 5
        // items.
        String text = MessageFormat.format(ResManager.loadKDString("已显示字段（共{0}项）", "ReportDisplayHelper_0", "sihc-soebs-formplugin"),size);
        labelTotal1.setText(text);
    }


    /**
     * 隐藏删除按钮
     */
    public static void hideDel(IFormView view, String key, int index) {
        if (DEFAULT_NODE_SET.contains(key)) {
            EntryGrid grid = view.getControl("detailshowentity");
            // Only the delete item in this row's operation column is hidden.
            grid.hideOperateItems("operationcolumnap", index, Collections.singletonList("donothing_entrydel"));
        }
    }


    /**
     * 冻结rowIndex之前的行
     */
    public static void freeze(int rowIndex, IFormView formView) {
        // Sets freeze on rows 0 to rowIndex-1. A rowIndex of 0 changes nothing, and rows from
        // rowIndex on are left untouched.
        for (int i = 0; i < rowIndex; i++) {
            formView.getModel().setValue("freeze", Boolean.TRUE, i);
        }
    }

    /**
     * 取消冻结操作
     */
    public static void unFreeze(DynamicObjectCollection entryEntity, int rowIndex, IFormView formView) {
        // Clears freeze from rowIndex to the end. Rows before rowIndex keep their flag.
        for (int i = rowIndex; i < entryEntity.size(); i++) {
            // 显示列均可编辑
            formView.setEnable(Boolean.TRUE, i, "displayalias");
            formView.getModel().setValue("freeze", Boolean.FALSE, i);
        }
        // 刷新全部行
        for (int i = 0; i < entryEntity.size(); i++) {
            formView.setEnable(Boolean.TRUE, i, "displayalias");
            hideDel(formView,entryEntity.get(i).getString("shownodeid"), i);
        }
        formView.updateView("detailshowentity");
        refreshSecondaryHeaderByFreeze(formView);
    }

    /**
     * 刷新二级及二级组合表头
     */
    public static void refreshSecondaryHeaderByFreeze(IFormView formView) {
        // Despite the name, this only re-enables displayalias on every row and touches no freeze
        // flags.
        DynamicObjectCollection entryEntities = formView.getModel().getEntryEntity("detailshowentity");
        for (int i = 0; i < entryEntities.size(); i++) {
            // 显示列均可编辑
            formView.setEnable(Boolean.TRUE, i, "displayalias");
        }
    }


}
