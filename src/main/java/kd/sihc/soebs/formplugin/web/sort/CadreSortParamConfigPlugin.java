/*
 * Backs the manager sort-parameter form: it keeps the first entry row fixed, renumbers the entry
 * rows after each move, and switches between view and edit mode. beforeDoOperation vetoes any move
 * that would displace row 0. afterDoOperation handles save, modify and cancel, and after a move
 * calls refreshSortNum. refreshSortNum rewrites sortnum from the new row order and restores the
 * grid selection. A successful save also asks the cadre file service to re-sort by the configured
 * rules.
 */
package kd.sihc.soebs.formplugin.web.sort;

import java.util.Arrays;
import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 管理人员排序参数配置 插件
 *
 */
public class CadreSortParamConfigPlugin extends AbstractFormPlugin {

    /**
     * 干部管理信息application服务
     */
    private static final CadreFileApplicationService cadreFileAppService =
        ServiceFactory.getService(CadreFileApplicationService.class);
    /**
     * 管理人员排序参数配置主键
     */
    public static final long CADRE_FILE_SORT_CNF_PK = 1832740956953137152L;

    /**
     * 上移
     */
    public static final String OP_MOVEENTRYUP = "moveentryup";

    @Override
    public void afterBindData(EventObject e) {
        // Locks the effect field on entry row 0 only; beforeDoOperation likewise keeps that row in
        // place.
        getView().setEnable(Boolean.FALSE, 0, "effect");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // An empty selection skips both checks, so the move proceeds as the platform decides.
        int[] selectRows = getSelectRows();
        if (ArrayUtils.isNotEmpty(selectRows)) {
            AbstractOperate operate = (AbstractOperate) args.getSource();
            String operateKey = operate.getOperateKey();
            // Whenever the first selected index is 0, a move is cancelled here, so row 0 stays
            // first.
            if (selectRows[0] == 0 && (OP_MOVEENTRYUP.equals(operateKey) || "moveentrydown".equals(operateKey))) {
                cancelMove(args);
            }
            // Moving row 1 up would swap it with row 0, so any selection that contains index 1 is
            // cancelled. For example, rows {1,3} are cancelled, while rows {2,3} may move.
            if (OP_MOVEENTRYUP.equals(operateKey)) {
                boolean containsOneLine = Arrays.stream(selectRows).anyMatch(rowNum -> rowNum == 1);
                if (containsOneLine) {
                    cancelMove(args);
                }
            }
        }
    }

    private void cancelMove(BeforeDoOperationEventArgs args) {
        // 取消动作
        args.setCancel(true);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        BaseShowParameter formShowParameter = (BaseShowParameter)getView().getFormShowParameter();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Only a successful save returns the form to view mode and triggers the re-sort; a failed
        // save changes nothing here.
        if ("save".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            formShowParameter.setStatus(OperationStatus.VIEW);
            getView().setVisible(Boolean.TRUE, "bar_close");
            //保存成功后一键排序
            cadreFileAppService.sortByRuleConfig();
        }else if ("modify".equals(operateKey)) {
            formShowParameter.setStatus(OperationStatus.EDIT);
            getView().setVisible(Boolean.FALSE, "bar_close");
            getView().setVisible(Boolean.TRUE, "btncancel");
        } else if ("cancel".equals(operateKey)) {
            // The refresh reloads the stored data, discarding the unsaved entry edits.
            getView().setStatus(OperationStatus.VIEW);
            getView().invokeOperation("refresh");
            getView().setVisible(Boolean.TRUE, "bar_close");
        }
        // Runs after every operation, so status changes made on formShowParameter are kept in the
        // cached parameters.
        getView().cacheFormShowParameter();

        // These keys reach this point only when beforeDoOperation did not cancel the move.
        if (OP_MOVEENTRYUP.equals(operateKey) || "moveentrydown".equals(operateKey)) {
            //只有在移动了分录顺序之后才需要刷新排序号
            refreshSortNum();
        }
    }

    /**
     * 刷新分录序号
     */
    private void refreshSortNum() {
        // The selection is read before the renumbering and the view update, so the same indexes
        // can be reselected afterwards.
        int[] selectRows = getSelectRows();
        //刷新排序号
        IDataModel model = getModel();
        DynamicObjectCollection objColl = model.getDataEntity(true).getDynamicObjectCollection("entryentity");
        // sortnum becomes position plus one. For example, after C moves up in A,B,C, the order
        // A,C,B gets 1,2,3.
        for (int i = 0; i < objColl.size(); i++) {
            objColl.get(i).set("sortnum", i + 1);
        }
        getView().updateView("entryentity");
        if (ArrayUtils.isNotEmpty(selectRows)) {
            //设置已选行被选中
            EntryGrid entryGrid = getView().getControl("entryentity");
            // The first selected index becomes the focused row.
            entryGrid.selectRows(selectRows, selectRows[0]);
        }
    }

    /**
     * 获取选择行
     *
     * @return 所有选中的行
     */
    private int[] getSelectRows() {
        // The returned array may be empty when nothing is selected, which callers check for with
        // ArrayUtils.isNotEmpty.
        EntryGrid entryGrid = getView().getControl("entryentity");
        return entryGrid.getSelectRows();
    }
}
