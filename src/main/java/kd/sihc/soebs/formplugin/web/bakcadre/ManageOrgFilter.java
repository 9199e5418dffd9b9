package kd.sihc.soebs.formplugin.web.bakcadre;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Limits a list's management-organization filter column (fields "manageorg...") to the
 * organizations the current user holds the view permission of the list's entity in. A user
 * with all-organization permission keeps every organization.
 */
public interface ManageOrgFilter {

    IFormView getView();

    default void filterManager(SetFilterEvent args) {
        String fieldName = ((FilterColumn) args.getSource()).getFieldName();
        if (fieldName == null || !fieldName.startsWith("manageorg")) {
            return;
        }
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "25",
                appId, ((IListView) getView()).getBillFormId(), "47150e89000000ac");
        if (result != null && !result.hasAllOrgPerm()) {
            args.getQFilters().add(new QFilter("id", "in", result.getHasPermOrgs()));
        }
    }
}
