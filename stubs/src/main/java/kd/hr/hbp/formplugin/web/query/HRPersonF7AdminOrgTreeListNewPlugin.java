// Stand-in for the HR platform class kd.hr.hbp.formplugin.web.query.HRPersonF7AdminOrgTreeListNewPlugin: the person and
// employee F7 lists with the admin-org tree, whose node filter reaches the employee's position relation's org.
package kd.hr.hbp.formplugin.web.query;

import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;

public abstract class HRPersonF7AdminOrgTreeListNewPlugin extends AdminOrgTreeListTemplate {
    public HRPersonF7AdminOrgTreeListNewPlugin(OrgTreeModel orgTreeModel) {
        super(orgTreeModel);
    }

    @Override
    protected String getListPermProKey() {
        return "hrpi_empposorgrel.adminorg";
    }
}
