/*
 * A person-selection list built on the admin-org-tree person list. When the class loads, a static
 * block reads from cache the ids of enabled labor-relation statuses for two category codes. On
 * open, the caption changes for one form id. The parent's list data provider setup is skipped for
 * one quit-member search case. setFilter appends a filter that depends on the form id, and
 * packageData blanks end-date cells that fall near the system maximum date.
 */
package kd.sihc.soebs.formplugin.web.person;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.query.HRPersonF7AdminOrgTreeListNewPlugin;

public class PersonF7DistinctListPlugin extends HRPersonF7AdminOrgTreeListNewPlugin implements ItemClickListener {

    private static final Log LOGGER = LogFactory.getLog(PersonF7DistinctListPlugin.class);
    /**
     * 雇佣关系状态：在职
     */
    private static final Set<Long> LABORREL_STATUS = new HashSet<>();
    /**
     * Filled only in the static block, with enabled statuses whose category code is
     * LABRELSTATUSPRD_END, and used by the hrpi_employeequitf7list filter.
     */
    private static final Set<Long> LABORREL_STATUS_STP;
    private static final Long LABRELSTATUSPRD_ING = 1010L;
    private static final Long LABRELSTATUSPRD_END = 1020L;
    private static final Long OTCLASSIFY_1010 = 1010L;
    private static final Long OTCLASSIFY_1020 = 1020L;

    static {
        // Runs once when the class loads, so status changes made later are not picked up. If the
        // cache returns an empty map, the set stays empty.
        QFilter qFilter = new QFilter("labrelstatusprd", "in", new Long[]{LABRELSTATUSPRD_ING});// 雇佣关系状态大类代码
        QFilter enableFilter = new QFilter("enable", "=", "1");// 启用
        Map<Object, DynamicObject>  entityCfMap = BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[]{qFilter,enableFilter});
        if (!CollectionUtils.isEmpty(entityCfMap)) {
            entityCfMap.values().forEach(labrel -> LABORREL_STATUS.add(labrel.getLong("id")));
        }
        LABORREL_STATUS_STP=new HashSet<>();//离职状态
        QFilter sFilter = new QFilter("labrelstatusprd", "=", LABRELSTATUSPRD_END);// 雇佣关系状态大类代码
        QFilter enableFilterStp = new QFilter("enable", "=", "1");// 启用
        Map<Object, DynamicObject>  entityCfStp = BusinessDataServiceHelper.loadFromCache("hbss_laborrelstatus", "id", new QFilter[]{sFilter,enableFilterStp});
        if (!CollectionUtils.isEmpty(entityCfStp)) {
            entityCfStp.values().forEach(labrel -> LABORREL_STATUS_STP.add(labrel.getLong("id")));
        }
    }

    public PersonF7DistinctListPlugin() {
        // The parent receives an org tree model built from the admin structure and admin main
        // entity dynamic entities. The three boolean flags are passed through as given.
        super(new OrgTreeModel( OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(), OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), Boolean.FALSE, Boolean.TRUE, Boolean.FALSE));
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        // 名称改为人员
        if(event.getFormShowParameter() instanceof ListShowParameter){
            ListShowParameter formShowParameter = (ListShowParameter) event.getFormShowParameter();
            String billFormId = formShowParameter.getBillFormId();
            if("hrpi_employeelist".equals(billFormId)){
                String tip = "人员";
                event.getFormShowParameter().setCaption(tip);
            }
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String listModel;
        String queryLastOnBrd;
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        listModel = formShowParameter.getCustomParam("listmodel");
        IListView view = (IListView) getView();
        String billFormId = view.getBillFormId();
        queryLastOnBrd = formShowParameter.getCustomParam("querylastonbrd");
        // 离职人员F7查询，离职成员不用组织树过滤数据
        if (!("hrpi_employeequitf7list".equals(billFormId) && "search".equals(listModel) && "querylastonbrd".equals(queryLastOnBrd))) {
            super.beforeCreateListDataProvider(args);
        }
    }

    /**
     * Covers five end-date column keys. A null date, or any other column, is left as is. If
     * getMaxDate signals a date at the open-ended maximum, the shown value becomes a single space,
     * so the cell looks empty.
     */
    public void packageData(PackageDataEvent dataEvent) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc)dataEvent.getSource();
        String fieldKey = columnDesc.getFieldKey();
        Date endDate;
        if ("lastworkdate".equals(fieldKey) || "hrpi_empposorgrel.sysenddate".equals(fieldKey) || "hrpi_empposorgrel.lastworkdate".equals(fieldKey) || "hrpi_empentrel.sysenddate".equals(fieldKey) || "hrpi_empentrel.enddate".equals(fieldKey)) {
            endDate = dataEvent.getRowData().getDate(fieldKey);
            if (endDate != null) {
                try {
                    if (getMaxDate(endDate)) {
                        dataEvent.setFormatValue(" ");
                    }
                } catch (Exception e) {
                    LOGGER.error("packageEndDataException", e);
                }
            }

        }
    }
    // 加载默认过滤条件；非查找模式下不显示数据
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // The parent's filters are applied first, and the per-form filter is appended after them.
        super.setFilter(setFilterEvent);
        QFilter filter = getCustomFilter();
        setFilterEvent.getQFilters().add(filter);
        boolean lookUp = ((ListShowParameter) this.getView().getFormShowParameter()).isLookUp();
        // When the list is not opened as a lookup, a condition on id 0 is added, which keeps the
        // normal data out of the list.
        if (!lookUp) {
            setFilterEvent.getQFilters().add(new QFilter("id", "=", 0L));
        }
    }

    /**
     * The date is first passed through format and then parse. The method then returns true when
     * the result is after, or on the same day as, either the system maximum date or the day before
     * it. Trace: with max date M, an end date of M-1 gives true through the equality check, and
     * M-2 gives false. Null input or any exception returns false.
     */
    public static boolean getMaxDate(Date endDate) {
        if (null == endDate) {
            return false;
        } else {
            try {
                endDate = HRDateTimeUtils.parseDate(HRDateTimeUtils.format(endDate));
                return HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.getSysMaxDate()) || HRDateTimeUtils.dayAfter(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1L)) || HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.getSysMaxDate()) || HRDateTimeUtils.dayEquals(endDate, HRDateTimeUtils.addDay(HRDateTimeUtils.getSysMaxDate(), -1L));
            } catch (Exception e) {
                LOGGER.error("listGetMaxDateError", e);
                return false;
            }
        }
    }

    /**
     * Every form gets the base conditions: current version, init status 2 and data status 1. Each
     * branch chains its extra conditions onto currentFilter with and, and that same object is
     * returned. A form id that matches no branch gets only the base conditions.
     */
    private QFilter getCustomFilter() {
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initFinishFilter = new QFilter("initstatus", "=", "2");
        QFilter dataStatusFilter = new QFilter("datastatus", "=", "1");
        currentFilter.and(initFinishFilter).and(dataStatusFilter);
        IListView view = (IListView)getView();
        String billFormId = view.getBillFormId();
        QFilter cFilter = null;
        QFilter lastFilter = null;
        QFilter relCurrentVersionFilter = null;
        // 部门F7查询
        if (HRStringUtils.equals("hrpi_depempf7querylist", billFormId)) {
            cFilter = new QFilter("otclassify", "=", OTCLASSIFY_1010);// 组织关系分类,代码：1010
            currentFilter.and(cFilter);
            // 成员部门F7查询
        } else if (HRStringUtils.equals("hrpi_employeef7redlist", billFormId)) {
            cFilter = new QFilter("businessstatus", "=", "1");//业务状态
            lastFilter =  new QFilter("hrpi_empposorgrel.businessstatus", "=", "1");//业务状态
            relCurrentVersionFilter =  new QFilter("hrpi_empposorgrel.iscurrentversion", "=", "1");//当前版本
            currentFilter.and(cFilter).and(lastFilter).and(relCurrentVersionFilter);
            // 成员及组织（模糊）F7查询
        } else if (HRStringUtils.equals("hrpi_empf7redlistvague", billFormId)) {
            cFilter = new QFilter("businessstatus", "=", "1");//业务状态
            lastFilter =  new QFilter("hrpi_empposorgrel.businessstatus", "=", "1");//业务状态
            relCurrentVersionFilter =  new QFilter("hrpi_empposorgrel.iscurrentversion", "=", "1");//当前版本
            currentFilter.and(cFilter).and(lastFilter).and(relCurrentVersionFilter);
            // 成员F7查询
        } else if (HRStringUtils.equals("hrpi_employeef7querylist", billFormId)) {
            cFilter = new QFilter("businessstatus", "=", "1");//业务状态
            lastFilter =  new QFilter("hrpi_empposorgrel.businessstatus", "=", "1");//业务状态
            relCurrentVersionFilter =  new QFilter("hrpi_empposorgrel.iscurrentversion", "=", "1");//当前版本
            currentFilter.and(cFilter).and(lastFilter).and(relCurrentVersionFilter);
            // 人员F7查询
        } else if (HRStringUtils.equals("hrpi_personf7querylist", billFormId)) {
            // Matches the status through the hrpi_empentrel relation, against the set built from
            // category LABRELSTATUSPRD_ING.
            cFilter = new QFilter("hrpi_empentrel.laborrelstatus", "in", LABORREL_STATUS);// 雇佣关系状态
            currentFilter.and(cFilter);
        }else if (HRStringUtils.equals("hrpi_deppromemberf7list", billFormId)) {
            cFilter = new QFilter("otclassify", "=", OTCLASSIFY_1020);// 组织关系分类,代码：1020
            currentFilter.and(cFilter);
            // 离职人员F7查询
        } else if (HRStringUtils.equals("hrpi_employeequitf7list", billFormId)) {
            // Matches the record's own laborrelstatus field against the LABORREL_STATUS_STP set.
            // It also requires the latest hrpi_empposorgrel record, rather than its current
            // version.
            cFilter = new QFilter("laborrelstatus", "in", LABORREL_STATUS_STP);// 雇佣关系状态
            lastFilter =  new QFilter("hrpi_empposorgrel.islatestrecord", "=", "1");//最新记录值
            currentFilter.and(cFilter).and(lastFilter);
        }else if (HRStringUtils.equals("hrpi_employeelist", billFormId)){
            // For hrpi_employeelist, only the current version of hrpi_empposorgrel is added on top
            // of the base conditions.
            cFilter = new QFilter("hrpi_empposorgrel.iscurrentversion", "=", "1");
            currentFilter.and(cFilter);
        }
        return currentFilter;
    }


}
