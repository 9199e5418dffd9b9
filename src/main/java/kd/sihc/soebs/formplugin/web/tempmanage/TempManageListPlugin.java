/*
 * Customises the form-template list. It restricts the usage-scene filter options and sorts by
 * creation time, newest first. It caps bulk delete, enable and disable at 200 rows, and opens a
 * clicked template name read-only in a new main tab. In lookup mode it also drops the viewlogap
 * operation column from the list.
 */
package kd.sihc.soebs.formplugin.web.tempmanage;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.ListOperationColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sihc.soebs.business.queryservice.TempManageQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.PageUtils;

/**
 * 表单模板 列表
 *
 */
public class TempManageListPlugin extends HRDataBaseList {

    private static final TempManageQueryService tempManageQueryService =
        ServiceFactory.getService(TempManageQueryService.class);
    /**
     * Only these operation keys are subject to the 200-row limit in beforeDoOperation.
     */
    private static final List<String> opString = Arrays.asList("delete", "enable", "disable");

    /**
     * Runs for each filter column. Only the usage-scene name column gets extra conditions: busscen
     * must be one of the two listed ids and tpltype must equal "1". Both conditions are combined
     * into one QFilter with and.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
        FilterColumn source = (FilterColumn)args.getSource();
        String fieldName = source.getFieldName();
        if ("usescene.name".equals(fieldName)) { //初始化使用场景过滤
            List<QFilter> qFilters = args.getQFilters();
            QFilter qFilter = new QFilter("busscen", "in", ImmutableList.of(1010L, 1020L));
            qFilter.and("tpltype", "=", "1");
            qFilters.add(qFilter);
        }
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // The sort order is set after super.setFilter, so it replaces any order set there.
        setFilterEvent.setOrderBy("createtime desc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (!opString.contains(operateKey)) {
            return;
        }
        // Exactly 200 selected rows pass; 201 or more are cancelled with the tip.
        int selectedRows = args.getListSelectedData().size();
        if (selectedRows > 200) {
            this.getView().showTipNotification("最多可选择200条数据执行。");
            args.setCancel(true);
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fieldName = args.getFieldName();
        if(HRStringUtils.equals(fieldName,"name")) {
            // The focused row's primary key is cast to Long, and toString is called on it below.
            Long temManageId = (Long)this.getFocusRowPkId();
            // The default hyperlink action is cancelled only for name; other fields keep whatever
            // super.billListHyperLinkClick did.
            args.setCancel(true);
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.setFormId("soebs_temmanage");
            formShowParameter.setPkId(temManageId);
            // The page id is built from the record id, the app key, the form key and the current
            // root page id.
            formShowParameter.setPageId(
                PageUtils.getPageId(temManageId.toString(), "soebs","soebs_temmanage",
                    getView().getFormShowParameter().getRootPageId()));
            formShowParameter.setStatus(OperationStatus.VIEW);
            // The template opens in a new main tab, not a modal dialog.
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        ListShowParameter lsp = (ListShowParameter)getView().getFormShowParameter();
        boolean lookUp = lsp.isLookUp();
        List<IListColumn> listColumns = args.getListColumns();
        // Outside lookup mode the columns are left unchanged.
        if (lookUp) {
            Iterator<IListColumn> iterator = listColumns.iterator();
            while (iterator.hasNext()) {
                IListColumn next = iterator.next();
                if (next instanceof ListOperationColumn) {
                    String operationKey = ((ListOperationColumn)next).getKey();
                    // Removal goes through the iterator, which avoids a
                    // ConcurrentModificationException while walking the column list.
                    if("viewlogap".equals(operationKey)) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
