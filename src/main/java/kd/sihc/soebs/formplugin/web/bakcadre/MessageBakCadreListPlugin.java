/*
 * Serves a list of backup cadre files, which becomes a read-only view when it is opened with a
 * JSON array of ids in the custom parameter "param". In that case the column builder, the data
 * binder and the filter panel each parse the parameter again on their own. When the parsed list is
 * non-empty, they remove cell hyperlinks, hide the "tblnew" and "tbldel" toolbar items, and add a
 * file status filter that starts on status "1". Apart from that mode, the "org.number" filter
 * column is always limited to the organisations the current user holds permission for.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.list.IListColumn;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sihc.soebs.common.constants.task.ExpireRemindTaskConstants;

public class MessageBakCadreListPlugin extends HRDynamicListBasePlugin implements ExpireRemindTaskConstants {

    private static final Log LOG = LogFactory.getLog(MessageBakCadreListPlugin.class);


    public void filterColumnSetFilter(SetFilterEvent args) {
        FilterColumn source = (FilterColumn) args.getSource();
        String fieldName = source.getFieldName();
        // Only the "org.number" filter column is narrowed. The condition is added to that column's
        // own query, so its selectable organisations shrink, and nothing is added when the user
        // may see every organisation.
        if ("org.number".equals(fieldName)) {
            List<QFilter> qFilters = args.getQFilters();
            QFilter org = getUserHasPermOrgs("id");
            if (null != org) {
                qFilters.add(org);
            }
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        // A non-empty id list means the list is being shown as a result set. Every column then
        // loses its hyperlink, so cells do not render as links.
        if (!HRObjectUtils.isEmpty(listIds)) {
            for (IListColumn listColumn : args.getListColumns()) {
                listColumn.setHyperlink(false);
            }
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        if (!HRObjectUtils.isEmpty(listIds)) {
            // Hides the new and delete toolbar buttons under the same non-empty-id-list condition
            // used by the other handlers.
            this.getView().setVisible(false, new String[]{"tblnew"});
            this.getView().setVisible(false, new String[]{"tbldel"});
        }
    }

    /**
     * Description:生命周期-查询面板初始化。传入了id参数时添加档案状态公共筛选，默认只显示生效中数据
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        String ids = (String) params.get("param");
        List<Long> listIds = JSONObject.parseArray(ids, Long.class);
        if (!HRObjectUtils.isEmpty(listIds)) {
            // Builds a common filter on the "businessstatus" field. Its options and default come
            // from generateCommonBaseDataColumn, with the caption loaded as a localised resource
            // string.
            CommonBaseDataFilterColumn commonBaseDataFilterColumn = generateCommonBaseDataColumn(
                    "businessstatus",
                    ResManager.loadKDString("档案状态", "MessageBakCadreListPlugin_2", "sihc-soebs-formplugin", new Object[0]),
                    "soebs_bakcadrefile");
            args.getCommonFilterColumns().add(commonBaseDataFilterColumn);
        }
    }

    /**
     * Returns a multi-select filter column with two options, "1" (effective) and "-1"
     * (invalidated), and a default of "1", so at first only effective files are shown. The "-1"
     * value matches the status that RemoveBakCadrePlugin treats as already invalidated.
     */
    private CommonBaseDataFilterColumn generateCommonBaseDataColumn(String filterKey, String filterName,
                                                                    String entityType) {
        CommonBaseDataFilterColumn baseDataFilterColumn = new CommonBaseDataFilterColumn();
        baseDataFilterColumn.setCaption(new LocaleString(filterName));
        baseDataFilterColumn.setFieldName(filterKey);
        //设置是否复选
        baseDataFilterColumn.setMulti(true);
        //设置过滤项
        List<ComboItem> comboItems = Lists.newArrayListWithExpectedSize(2);
        ComboItem operant = new ComboItem();
        operant.setCaption(new LocaleString(ResManager.loadKDString("生效中", "MessageBakCadreListPlugin_0", "sihc-soebs-formplugin", new Object[0])));
        operant.setValue("1");
        comboItems.add(operant);
        ComboItem disabled = new ComboItem();
        disabled.setCaption(new LocaleString(ResManager.loadKDString("已失效", "MessageBakCadreListPlugin_1", "sihc-soebs-formplugin", new Object[0])));
        disabled.setValue("-1");
        comboItems.add(disabled);
        baseDataFilterColumn.setComboItems(comboItems);
        //默认过滤
        baseDataFilterColumn.setDefaultValue("1");
        return baseDataFilterColumn;
    }

    /**
     * 获取当前用户有权限的组织过滤条件，拥有全部组织权限时返回 null
     */
    private QFilter getUserHasPermOrgs(String propKey) {
        // Resolves the application id from the app number "soecadm", then asks the permission
        // service for every organisation the current user may access on entity
        // "soebs_bakcadrefile".
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        HasPermOrgResult result
                = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "25",
                appId, "soebs_bakcadrefile", "47150e89000000ac");
        LOG.info("TempManagePermPlugin.getUserHasPermOrgs.result->{}", result);
        // Null means "no restriction" to the caller. Otherwise the filter is an IN on propKey:
        // with propKey "id" and permitted organisations 100 and 200, the result is id in (100,
        // 200).
        if (result.hasAllOrgPerm()) {
            return null;
        }
        return new QFilter(propKey, "in", result.getHasPermOrgs());
    }
}
