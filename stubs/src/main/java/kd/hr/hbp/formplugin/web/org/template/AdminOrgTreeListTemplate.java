// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate: a list with an
// admin-org tree built from the org rows in the store (id, name, parentorg); a node click shows the rows of that org,
// with its subtree while "chkincludechild" is on; the list shows only the user's permitted orgs.
package kd.hr.hbp.formplugin.web.org.template;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.stub.Store;
import kd.bos.stub.Values;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public abstract class AdminOrgTreeListTemplate extends HRDynamicListBasePlugin implements TreeNodeClickListener {
    protected OrgTreeModel orgTreeModel;
    /** org id -> parent org id (null for a root), in the store's order. */
    private final Map<Long, Long> parents = new LinkedHashMap<>();
    private Long focusNode;

    public AdminOrgTreeListTemplate(OrgTreeModel orgTreeModel) {
        this.orgTreeModel = orgTreeModel;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        if (getControl("treeview") instanceof TreeView) {
            this.<TreeView>getControl("treeview").addTreeNodeClickListener(this);
        }
        addClickListeners("btntreefilter");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        initializeTree(e);
    }

    /** Builds the tree, sets the include-child box from the model and focuses the first root. */
    public void initializeTree(EventObject e) {
        parents.clear();
        StringBuilder shown = new StringBuilder();
        for (DynamicObject org : Store.get().query(orgTreeModel.getMainEntity(), new QFilter[0], null)) {
            long parent = org.getLong("parentorg.id");
            parents.put(org.getLong("id"), parent == 0L ? null : parent);
            shown.append(shown.length() == 0 ? "" : ", ").append(org.getString("name"))
                    .append(parent == 0L ? "" : " < " + parent);
        }
        focusNode = parents.entrySet().stream().filter(n -> n.getValue() == null).map(Map.Entry::getKey).findFirst().orElse(null);
        getModel().beginInit();
        getModel().setValue("chkincludechild", orgTreeModel.isIncludeChild());
        getModel().endInit();
        ((FormView) getView()).print("org tree: " + shown + (focusNode == null ? "" : "; focus " + focusNode));
    }

    /** The date the tree's orgs are valid on (custom param "date"), null for the current tree. */
    public Date getDateParam() {
        return Values.date(getView().getFormShowParameter().getCustomParam("date"));
    }

    public boolean isInCludeChild() {
        return orgTreeModel.isIncludeChild();
    }

    /** The focused org and, with include-child, every org under it; null when no node is focused. */
    public List<Long> getAllOrgBoIdListFast() {
        if (focusNode == null) {
            return null;
        }
        List<Long> orgs = new ArrayList<>(List.of(focusNode));
        for (int i = 0; i < orgs.size() && isInCludeChild(); i++) {
            for (Map.Entry<Long, Long> node : parents.entrySet()) {
                if (orgs.get(i).equals(node.getValue()) && !orgs.contains(node.getKey())) {
                    orgs.add(node.getKey());
                }
            }
        }
        return orgs;
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent filterEvent) {
        List<Long> orgs = getAllOrgBoIdListFast();
        return orgs == null ? null : new QFilter(getListPermProKey() + ".id", "in", orgs);
    }

    /** The list's org field, which the tree and the permissions filter. */
    protected String getListPermProKey() {
        return "org";
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        QFilter nodeFilter = buildNodeClickFilter(new BuildTreeListFilterEvent(getView(), focusNode));
        if (nodeFilter != null) {
            args.providerFilters().add(nodeFilter);
        }
        HasPermOrgResult perm = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "",
                ((IListView) getView()).getBillFormId(), "47150e89000000ac");
        if (!perm.hasAllOrgPerm()) {
            args.providerFilters().add(new QFilter(getListPermProKey() + ".id", "in", perm.getHasPermOrgs()));
        }
    }

    @Override
    public void treeNodeClick(TreeNodeEvent e) {
        focusNode = Values.toLong(e.getNodeId());
        ((IListView) getView()).refresh();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if ("chkincludechild".equals(e.getProperty().getName())) {
            orgTreeModel.setIncludeChild(getModel().getDataEntity().getBoolean("chkincludechild"));
            ((IListView) getView()).refresh();
        }
    }

    /** The tree's filter dialog; the tree filter button opens it. */
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("haos_adminorgtreefilter");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(new CloseCallBack(this, "treefilter"));
        return parameter;
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        if ("btntreefilter".equals(((kd.bos.form.control.Control) e.getSource()).getKey())) {
            getView().showForm(showAdminOrgTreeFilterDialog());
        }
    }
}
