/*
 * Drives a tree-list page whose tree is built from the administrative org structure and whose list
 * is narrowed to the orgs picked in the tree. Before the base template initializes or builds the
 * tree, the shared orgTreeModel is set from two inputs: the metadata default of the
 * chkincludechild field, and whether a date parameter was passed, which switches the tree to
 * history mode. A node click yields an "in" filter on adminorg.id. The filter dialog opened from
 * the tree is redirected to soebs_mngorgtreefiter.
 */
package kd.sihc.soebs.formplugin.web.common;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.constants.org.OrgTreeDynEnum;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;
import kd.sihc.soebs.formplugin.web.cadre.CadreFileHisTreeListPlugin;

import org.apache.commons.lang.time.StopWatch;

/**
 * @desc 管理行政组织树--树列表插件
 */
public class SIHCManageOrgTreeListPlugin extends AdminOrgTreeListTemplate {


    private static final Log LOGGER = LogFactory.getLog(CadreFileHisTreeListPlugin.class);


    /**
     * Hands the base template a model built from the admin structure entity and the admin main
     * entity; the remaining arguments are passed as literals and are read only inside
     * OrgTreeModel.
     */
    public SIHCManageOrgTreeListPlugin() {
        //树视图，主实体的模型。
        super(new OrgTreeModel(OrgTreeDynEnum.ADMIN_STRUCT.getDynEntity(),
                OrgTreeDynEnum.ADMIN_MAIN_ENTITY.getDynEntity(), null, Boolean.TRUE, false));
    }

    @Override
    public void initialize() {
        super.initialize();
        // Seeds the include-children flag from the field's declared default, not from the
        // checkbox's current value, so each page starts from the same setting.
        orgTreeModel.setIncludeChild(this.getDefaultIsInCludeChild());
        // A date parameter switches the tree to history mode; without one the current tree is
        // used.
        orgTreeModel.setHisTree(this.getDateParam() != null);
    }

    @Override
    public void initializeTree(EventObject eventObject) {
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // Repeats the settings made in initialize so they are in place before the base class
        // builds the tree below.
        orgTreeModel.setIncludeChild(this.getDefaultIsInCludeChild());
        orgTreeModel.setHisTree(this.getDateParam() != null);
        //处理页面上的参数
        super.initializeTree(eventObject);
        stopWatch.stop();
        LOGGER.info("SIHCManageOrgTreeListPlugin.initializeTree.cost:{}", stopWatch);
    }

    /**
     * @desc 获取是否包含下级默认值
     */
    private boolean getDefaultIsInCludeChild() {
        // Reads the default from the form's entity metadata. The cast at the return unboxes it, so
        // chkincludechild must declare a non-null default or a NullPointerException is thrown.
        MainEntityType metadata = MetadataServiceHelper.getDataEntityType(this.getView().getFormShowParameter().getFormId());
        DynamicProperty isInCludeChildProp = metadata.getProperty("chkincludechild");
        boolean isInCludeChild = (Boolean) isInCludeChildProp.getDefaultValue();
        LOGGER.info("initialize,isInCludeChild=={}", isInCludeChild);
        return isInCludeChild;
    }

    /**
     * @desc 是否包含下级
     */
    public boolean isInCludeChild() {
        // Unlike getDefaultIsInCludeChild, this returns the checkbox's live value on the current
        // data entity, so it reflects what the user has ticked.
        return this.getModel().getDataEntity().getBoolean("chkincludechild");
    }

    /**
     * @desc 构建节点点击参数
     */
    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent filterEvent) {
        StopWatch buildNodeClickFilterStopWatch = new StopWatch();
        buildNodeClickFilterStopWatch.start();
        //获取组织ID列表
        List<Long> orgs = super.getAllOrgBoIdListFast();
        // No org list means the click adds no extra filter.
        if (orgs == null) {
            LOGGER.info("buildNodeClickFilter,allOrgBoIdList is null.");
            return null;
        }
        buildNodeClickFilterStopWatch.stop();
        LOGGER.info("SIHCManageOrgTreeListPlugin.buildNodeClickFilter.cost:{}", buildNodeClickFilterStopWatch);
        // For example, orgs [101, 102] gives the filter adminorg.id in (101, 102), which keeps
        // list rows whose adminorg is one of those two orgs.
        return new QFilter("adminorg.id", "in", orgs);
    }

    protected String getListPermProKey() {
        // List permission checks use the same adminorg property that node-click filtering targets.
        return "adminorg";
    }

    @Override
    public FormShowParameter showAdminOrgTreeFilterDialog() {
        FormShowParameter showParameter = super.showAdminOrgTreeFilterDialog();
        // Keeps everything the base dialog parameter sets and only swaps the form it opens.
        showParameter.setFormId("soebs_mngorgtreefiter");
        return showParameter;
    }
}
