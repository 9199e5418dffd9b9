/*
 * Lets a user pick report columns from a field tree and keeps the "detailshowentity" entry in step
 * with the checked nodes. beforeBindData turns the query entity's selected fields into a two-level
 * tree, one group per entity with one leaf per field, under the root "billheadnode". The node map
 * and root are stored in the HR page cache under "tree" and "rootnode". Checking leaves adds entry
 * rows, and the "check" cache maps each node id to its row index. Unchecking deletes rows and
 * rebuilds that map. Default fields cannot be removed, search steps through matches across Enter
 * presses, and edits to display names trigger duplicate warnings.
 */
package kd.sihc.soebs.formplugin.web.report;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.query.QueryEntityTreeBuildParameter;
import kd.bos.designer.query.QueryEntityTreeNode;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeCheckEvent;
import kd.bos.form.control.events.TreeNodeCheckListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.enums.ReportTypeEnum;
import kd.sihc.soebs.formplugin.web.report.helper.ReportDisplayHelper;

/**
 * 功能描述：默认报表页面层
 *
 */
public class ReportDisplayPlugin extends ReportPlanPlugin implements TreeNodeCheckListener, SearchEnterListener {

    /** 搜索控件 */
    private static final String KEY_SEARCH = "searchap";
    /** 树结构根节点 */
    private static final String KEY_ROOT = "billheadnode";
    /**
     * Parent id that checkNode replaces with the localized archive label for the report type
     * before writing it to the group column.
     */
    private static final String MAINCODE = "main";
    /**
     * Page-cache key for the id-to-node map written by buildBillTreeNodes. treeNodeCheck and
     * handleNodeCheck read it back, where each node arrives as a LinkedHashMap.
     */
    private static final String CACHE_TREE = "tree";
    /**
     * Key under which the tree root is kept in the page cache for search. The same key is used for
     * the custom parameter that holds the parent nodes.
     */
    private static final String CACHE_ROOTNODE = "rootnode";
    private static final String FIELD_PARENTID = "parentid";
    private static final String FIELD_TEXT = "text";


    /**
     * Adds the check listener only when the plan is not a system preset, so ticks on a preset
     * plan's tree never reach treeNodeCheck. The search listener is added in both cases.
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        IFormView view = this.getView();
        Boolean isSys = (Boolean) this.getModel().getValue("issyspreset");
        if (!isSys) {
            TreeView treeView = view.getControl("treeviewap");
            treeView.addTreeNodeCheckListener(this);
        }
        Search search = view.getControl(KEY_SEARCH);
        search.addEnterListener(this);
    }

    /**
     * 页面数据绑定之前
     *
     * @param evt
     */
    @Override
    public void beforeBindData(EventObject evt) {
        // Rebuilds the field tree from the query entity's metadata each time data is bound.
        super.beforeBindData(evt);
        IFormView view = this.getView();
        String page = ReportDisplayHelper.getQueryPage(view);
        // 获取实体类型
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(page);
        // 获取选中字段及关联实体
        List<QuerySelectField> fields = queryEntityType.getSelectFields();
        List<JoinEntity> joinEntityList = queryEntityType.getJoinEntitys();
        // Maps each join entity's alias to its display name. Collectors.toMap throws
        // IllegalStateException if two join entities share an alias.
        Map<String, String> joinEntityAliasMap = joinEntityList.
                stream().collect(Collectors.toMap(JoinEntity::getAlias, JoinEntity::getDisplayName));
        // 转换成树节点
        List<QueryEntityTreeNode> queryEntityList = this.convertListType(joinEntityAliasMap, fields);
        MainEntityType mainType = MetadataServiceHelper.getDataEntityType(page);
        QueryEntityTreeBuildParameter parameter = new QueryEntityTreeBuildParameter(mainType, queryEntityList);
        parameter.setIncludePKField(true);
        TreeView treeView = view.getControl("treeviewap");
        this.buildBillTreeNodes(treeView, parameter);
        // Clears the changed flag so that building the tree and pre-checking nodes does not mark
        // the form as modified.
        this.getModel().setDataChanged(false);
    }

    /**
     * 页面数据绑定后
     *
     * @param evt
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Only a new plan gets the two fixed rows, person.name and person.number. Existing plans
        // keep their saved rows.
        if (OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            String name = ResManager.loadKDString("姓名", "ReportDisplayPlugin_98", "sihc-soebs-formplugin", new Object[0]);
            IDataModel model = this.getModel();
            int detailIndex = model.createNewEntryRow("detailshowentity");
            model.setValue("systemalias", name, detailIndex);
            // Only displayalias is written inside the model's init mode. The other columns are set
            // normally.
            model.beginInit();
            model.setValue("displayalias", name, detailIndex);
            model.endInit();
            model.setValue("shownodeid", "person.name", detailIndex);
            //默认隐藏删除按钮
            ReportDisplayHelper.hideDel(this.getView(), "person.name", detailIndex);

            String number = ResManager.loadKDString("工号", "ReportDisplayPlugin_99", "sihc-soebs-formplugin", new Object[0]);
            detailIndex = model.createNewEntryRow("detailshowentity");
            model.setValue("systemalias", number, detailIndex);
            model.beginInit();
            model.setValue("displayalias", number, detailIndex);
            model.endInit();
            model.setValue("shownodeid", "person.number", detailIndex);
            //默认隐藏删除按钮
            ReportDisplayHelper.hideDel(this.getView(), "person.number", detailIndex);

            //更新已选中的数量
            ReportDisplayHelper.setLblTotal(this.getView(), ReportDisplayHelper.DEFAULT_NODE_SET.size());
            // Rebuilds the check cache starting from an empty map, now that the default rows
            // exist.
            ReportDisplayHelper.buildCheckMap(this.getView(), new HashMap<>(), new HRPageCache(this.getView()));

        }
    }


    /**
     * 搜索功能
     *
     * @param evt
     */
    @Override
    public void search(SearchEnterEvent evt) {
        // Repeated Enter presses on the same text step through the matches one at a time. A new
        // text restarts the search. All cursor state lives in the page cache under keys prefixed
        // with the page id.
        String searchText = evt.getText();
        IFormView view = this.getView();
        TreeView control = getControl("treeviewap");
        HRPageCache hrPageCache = new HRPageCache(view);
        TreeNode rootNode = hrPageCache.get(CACHE_ROOTNODE, TreeNode.class);

        IPageCache pageCache = this.getPageCache();
        String searchNodesCacheKey = view.getPageId() + "_searchNodes";
        String matchNodesCacheKey = view.getPageId() + "_matchNodes";
        String oldSearchTextCacheKey = view.getPageId() + "_oldSearchText";
        String searchIndexCacheKey = view.getPageId() + "_searchIndex";

        String oldSearchText = pageCache.get(oldSearchTextCacheKey);
        pageCache.put(oldSearchTextCacheKey, searchText);
        String matchNodesCache = pageCache.get(matchNodesCacheKey);
        // Reuses the cached matches when the text is unchanged, or when no previous text exists,
        // provided a match list is cached. Otherwise the tree is searched again.
        boolean flag = (oldSearchText == null || oldSearchText.equals(searchText)) && !HRStringUtils.isEmpty(matchNodesCache);
        List<TreeNode> treeNodes;
        if (flag) {
            String searchNodesCache = pageCache.get(searchNodesCacheKey);
            if (HRStringUtils.isEmpty(searchNodesCache)) {
                treeNodes = SerializationUtils.<TreeNode>fromJsonStringToList(matchNodesCache, TreeNode.class);
            } else {
                treeNodes = SerializationUtils.<TreeNode>fromJsonStringToList(searchNodesCache, TreeNode.class);
            }
        } else {
            // New search: the match list is stored as both the match cache and the search cache,
            // and the cursor is reset to 0.
            treeNodes = rootNode.getTreeNodeListByText(new LinkedList(), searchText, 1 << 4);
            pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchIndexCacheKey, String.valueOf(0));
        }
        // When nothing matches, the caches are refreshed with a fresh search before the "nothing
        // found" tip is shown.
        if (treeNodes.isEmpty()) {
            treeNodes = rootNode.getTreeNodeListByText(new LinkedList(), searchText, 1 << 4);
            pageCache.put(matchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
            pageCache.put(searchIndexCacheKey, String.valueOf(0));
            view.showTipNotification((ResManager.loadKDString("已完成搜索,没有找到搜索项", "ReportDisplayPlugin_0", "sihc-soebs-formplugin", new Object[0])));
        } else {
            if (HRStringUtils.isNotEmpty(pageCache.get(searchIndexCacheKey))) {
                // Example with 3 matches. Presses 1 to 3 open each node's parent, focus the node
                // and move the cursor from 0 up to 3. Press 4 finds 3 ≥ 3, shows "search finished"
                // and resets to 0, so press 5 focuses the first match again.
                int indexCache = Integer.parseInt(pageCache.get(searchIndexCacheKey));
                if (indexCache < treeNodes.size()) {
                    control.showNode(treeNodes.get(indexCache).getParentid());
                    control.focusNode(treeNodes.get(indexCache));
                    indexCache++;
                    pageCache.put(searchIndexCacheKey, String.valueOf(indexCache));
                } else {
                    view.showTipNotification((ResManager.loadKDString("已完成搜索", "ReportDisplayPlugin_1", "sihc-soebs-formplugin", new Object[0])));
                    pageCache.put(searchIndexCacheKey, String.valueOf(0));
                }
            } else {
                // This branch runs only when cached matches are reused but no cursor is stored. It
                // focuses the first match and leaves the cursor at 0, so the next press focuses
                // that same node again.
                control.showNode(treeNodes.get(0).getParentid());
                control.focusNode(treeNodes.get(0));
                pageCache.put(searchIndexCacheKey, String.valueOf(0));
            }
            pageCache.put(searchNodesCacheKey, SerializationUtils.toJsonString(treeNodes));
        }

    }


    /**
     * 树形结构节点勾选
     *
     * @param evt
     */
    @Override
    public void treeNodeCheck(TreeNodeCheckEvent evt) {
        // Only events from "treeviewap" are handled. Any event on a default field, or unchecking a
        // default parent node, is reverted instead of changing the entry.
        String nodeId = (String) evt.getNodeId();
        TreeView treeView = (TreeView) evt.getSource();
        if (HRStringUtils.equals("treeviewap", treeView.getKey())) {
            List<String> selectNodeIds = treeView.getTreeState().getCheckedNodeIds();
            // A default field is blocked whether it was checked or unchecked. A default parent is
            // blocked only when it is no longer in the checked list.
            boolean isUncheckDefaultField = ReportDisplayHelper.DEFAULT_NODE_SET.contains(nodeId) ||
                    (ReportDisplayHelper.DEFAULT_PARENT_NODE_SET.contains(nodeId) && !selectNodeIds.contains(nodeId));
            if (isUncheckDefaultField) {
                // 获取当前移除字段选中树形节点缓存数据，并且构造对应的树形节点对象选中树形节点
                HRPageCache pageCache = new HRPageCache(this.getView());
                Map<String, LinkedHashMap<String, Object>> nodeMap = pageCache.get(CACHE_TREE, Map.class);
                // The cached node comes back as a map, so it goes through a JSON round trip to
                // rebuild a TreeNode that can be passed to checkNodes.
                JSONObject nodeJson = JSONObject.parseObject(JSONObject.toJSONString(nodeMap.get(nodeId)));
                TreeNode treeNode = JSONObject.parseObject(nodeJson.toJSONString(), TreeNode.class);
                List<TreeNode> nodeList = new ArrayList<>(10);
                nodeList.add(treeNode);
                treeView.checkNodes(nodeList);
                this.getView().showTipNotification(ResManager.loadKDString("默认字段不可移除", "ReportDisplayPlugin_2", "sihc-soebs-formplugin", new Object[0]));
                return;
            }
            this.handleNodeCheck(treeView, nodeId);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propertyName = evt.getProperty().getName();
        // Only the first change in the change set is inspected.
        Object newValue = evt.getChangeSet()[0].getNewValue();
        String displayaValue = String.valueOf(newValue);
        // A multilingual value arrives as a LocaleDynamicObjectCollection, so its text is read
        // from the first item's displayalias. Other values use their string form.
        if(newValue instanceof LocaleDynamicObjectCollection && "displayalias".equals(propertyName)){
            displayaValue = (String)((LocaleDynamicObjectCollection)newValue).get(0).get("displayalias");
        }
        // The duplicate check runs only for non-empty displayalias edits.
        if(newValue != null && !displayaValue.equals("") && "displayalias".equals(propertyName)){
            this.handleDisplayNameChange(ResManager.loadKDString("%s显示名称重复", "ReportDisplayPlugin_7", "sihc-soebs-formplugin", new Object[0]), newValue);
        }

    }

    /**
     * Only warns and never rejects the value. It groups all detail rows by their display name in
     * the current locale and shows a tip only if the new value's group holds more than one row.
     * Example: rows "Dept", "Dept" and "Name" with a new value of "Dept" show the tip for "Dept".
     */
    private void handleDisplayNameChange(String errMsg, Object value){
        String addDisplayAlias ="";
        // Reads the text from the value's actual type. A collection is read for the current
        // request language, and anything else is cast to String.
        if (value instanceof ILocaleString){
            addDisplayAlias = ((ILocaleString)value).getLocaleValue();
        }else if(value instanceof LocaleDynamicObjectCollection){
            DynamicObject dy = ((LocaleDynamicObjectCollection)value).getOrCreateItemByLocaleId(RequestContext.get().getLang().name());
            addDisplayAlias = dy.getString("displayalias");
        }else {
            addDisplayAlias = (String) value;
        }
        DynamicObjectCollection entity = this.getModel().getEntryEntity("detailshowentity");
        Map<String, List<DynamicObject>> displayAliasListMap = entity.stream().collect(Collectors.groupingBy(row -> row.getLocaleString("displayalias").getLocaleValue()));
        for(Map.Entry<String, List<DynamicObject>> entry: displayAliasListMap.entrySet()){
            List<DynamicObject> dyList = entry.getValue();
            if(dyList.size() > 1){
                String displayAlias = entry.getKey();
                if(HRStringUtils.equals(addDisplayAlias, displayAlias)){
                    this.getView().showTipNotification(String.format(errMsg, displayAlias));
                }
            }
        }

    }

    /**
     * Sends the event to unCheckNode when the clicked node is no longer checked, and otherwise to
     * checkNode. The checked count label and the "check" cache are then updated from the resulting
     * map.
     */
    private void handleNodeCheck(TreeView treeView, String nodeId) {
        IFormView view = this.getView();
        HRPageCache pageCache = new HRPageCache(view);
        Map<String, LinkedHashMap<String, Object>> nodeMap = pageCache.get(CACHE_TREE, Map.class);
        Map<String, Integer> checkMap = pageCache.get("check", Map.class);
        List<String> selectNodeIds = treeView.getTreeState().getCheckedNodeIds();
        // 勾选
        if (selectNodeIds.isEmpty() || !selectNodeIds.contains(nodeId)) {
            this.unCheckNode(selectNodeIds, checkMap, pageCache);
        }
        else {
            this.checkNode(selectNodeIds, nodeMap, checkMap);
        }
        ReportDisplayHelper.setLblTotal(view, checkMap.size());
        pageCache.put("check", checkMap);
    }

    /**
     * Walks every checked id, not just the clicked one, because checking a group node also checks
     * its leaves. Ids already in checkMap are skipped, so each field gets at most one row.
     */
    private void checkNode(List<String> selectNodeIds, Map<String, LinkedHashMap<String, Object>> nodeMap, Map<String, Integer> checkMap) {
        // 选中
        IDataModel model = this.getModel();
        // 获取选中报表类型并且设置分组参数
        String type = this.getView().getFormShowParameter().getCustomParam("type");
        for (String selectNodeId : selectNodeIds) {
            LinkedHashMap<String, Object> selectNode = nodeMap.get(selectNodeId);
            // The root node and its direct children (the group nodes) never get a detail row; the
            // root is not in nodeMap, so its node is read only past this test.
            if (!"billheadnode".equals(selectNodeId) && !"billheadnode".equals(selectNode.get("parentid"))) {
                String parentString = (String) selectNode.get("parentid");
                if (!checkMap.containsKey(selectNodeId)) {
                    // A "main" parent becomes the cadre archive label for CADRE or SNAPCADRE. For
                    // any other type, "main" is kept as the group text.
                    if (parentString.equals(MAINCODE)) {
                        if (type.equals(ReportTypeEnum.CADRE.getType())) {
                            parentString = ResManager.loadKDString("在任干部档案", "ReportDisplayPlugin_5", "sihc-soebs-formplugin", new Object[0]);
                        } else if (type.equals(ReportTypeEnum.SNAPCADRE.getType())) {
                            parentString = ResManager.loadKDString("历任干部档案", "ReportDisplayPlugin_6", "sihc-soebs-formplugin", new Object[0]);
                        }
                    }
                    // The row's index is recorded in checkMap, so unCheckNode can later find and
                    // delete this row.
                    int detailIndex = model.createNewEntryRow("detailshowentity");
                    model.setValue("systemalias", selectNode.get("text"), detailIndex);
                    model.beginInit();
                    String displayAlias = (String)selectNode.get("text");
                    model.setValue("displayalias", displayAlias, detailIndex);
                    model.endInit();
                    model.setValue("shownodeid", selectNodeId, detailIndex);
                    model.setValue("group", parentString, detailIndex);
                    checkMap.put(selectNodeId, detailIndex);
                    ReportDisplayHelper.hideDel(this.getView(), selectNodeId, detailIndex);
                    // Warns at once if the new row's display name is already used by another row.
                    this.handleDisplayNameChange(ResManager.loadKDString("%s显示名称重复，请前往显示名称修改字段显示名", "ReportDisplayPlugin_9", "sihc-soebs-formplugin", new Object[0]), displayAlias);
                }
            }
        }

    }

    /**
     * 移除节点，并且设置选中行
     *
     * @param selectNodeIds
     * @param checkMap
     * @param pageCache
     */
    private void unCheckNode(List<String> selectNodeIds, Map<String, Integer> checkMap, HRPageCache pageCache) {
        // Collects the rows whose nodes are neither default fields nor still checked. Example:
        // checkMap {a=2, b=3, c=4} with [a, c] checked deletes row 3.
        Iterator<Map.Entry<String, Integer>> it = checkMap.entrySet().iterator();
        List<Integer> rows = Lists.newArrayListWithExpectedSize(selectNodeIds.size());
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (ReportDisplayHelper.DEFAULT_NODE_SET.contains(entry.getKey()) || selectNodeIds.contains(entry.getKey())) {
                continue;
            }
            rows.add(entry.getValue());
        }
        IDataModel dataModel = this.getModel();
        // Deleting rows shifts the rows below them, for example row 4 becomes row 3. The map is
        // therefore rebuilt by the helper instead of being patched.
        int[] removeRows = rows.stream().mapToInt(Integer::valueOf).toArray();
        dataModel.deleteEntryRows("detailshowentity", removeRows);
        ReportDisplayHelper.buildCheckMap(this.getView(), checkMap, pageCache);
    }

    /**
     * 生成树形控件
     *
     * @param treeView
     * @param parameter
     */
    private void buildBillTreeNodes(TreeView treeView, QueryEntityTreeBuildParameter parameter) {
        // The root has id "billheadnode" with an empty parent and text. createNode gives group
        // nodes this id as their parent, which ties them to the root.
        TreeNode billNode = new TreeNode("", KEY_ROOT, "");
        billNode.setIsOpened(true);
        List<TreeNode> fldNodes = this.createNode(parameter.getQueryEntityList(), KEY_ROOT);
        Map<String, TreeNode> nodeMap = Maps.newHashMapWithExpectedSize(fldNodes.size());
        Map<String, Integer> checkMap = new HashMap<>(1 << 4);
        // 判断默认字段
        List<TreeNode> checkNodes = new ArrayList<>(checkMap.size());
        Iterator<TreeNode> treeFileds = fldNodes.iterator();
        // 记录选中节点缓存
        HRPageCache pageCache = new HRPageCache(this.getView());
        // Fills checkMap through the helper before the loop, so nodes that already have rows start
        // out checked.
        ReportDisplayHelper.buildCheckMap(this.getView(), checkMap, pageCache);
        while (treeFileds.hasNext()) {
            TreeNode node = treeFileds.next();
            nodeMap.put(node.getId(), node);
            if (checkMap.containsKey(node.getId())) {
                checkNodes.add(node);
            }
        }
        // Cached for treeNodeCheck and handleNodeCheck.
        pageCache.put(CACHE_TREE, nodeMap);
        // The label counts the pre-checked nodes plus the default fields, which always have rows
        // but are not tree leaves.
        ReportDisplayHelper.setLblTotal(this.getView(), checkNodes.size() + ReportDisplayHelper.DEFAULT_NODE_SET.size());
        // 设置树形结构
        Set<TreeNode> nodeSet = new HashSet<>();
        for (TreeNode node : fldNodes) {
            // Group nodes have the root as parent, and the root is not in nodeMap, so they attach
            // to billNode. Leaves attach to their group. nodeSet collects every node that received
            // a child.
            TreeNode parentNode = nodeMap.get(node.getParentid());
            if (parentNode == null) {
                node.setParentid(billNode.getId());
                billNode.addChild(node);
                nodeSet.add(billNode);
            } else {
                parentNode.addChild(node);
                nodeSet.add(parentNode);
            }
        }
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        formShowParameter.setCustomParam(CACHE_ROOTNODE, nodeSet);
        // The root is added to the control before checkNodes runs, so the nodes to be checked
        // already exist. It is also cached for search.
        treeView.addNode(billNode);
        pageCache.put(CACHE_ROOTNODE, billNode);
        treeView.checkNodes(checkNodes);
    }

    /**
     * 创建树型结构
     *
     * @param queryEntityList 查询实体类型
     * @param parentId        节点父ID
     * @return
     */
    private List<TreeNode> createNode(List<QueryEntityTreeNode> queryEntityList, String parentId) {
        // Flattens the tree depth-first, adding children before their parent. Each node's id is
        // its entity alias and its parent is the given parentId.
        List<TreeNode> nodes = new ArrayList<>();
        if (queryEntityList != null) {
            for (QueryEntityTreeNode queryEntity : queryEntityList) {
                List<QueryEntityTreeNode> nextNodes = queryEntity.getChildList();
                String displayName = queryEntity.getEntityName();
                TreeNode queryentityNode;
                if (nextNodes != null) {
                    List<TreeNode> childNode = this.createNode(nextNodes, queryEntity.getEntityAlias());
                    nodes.addAll(childNode);
                    // Group text carries the size of the list from the recursive call. For the
                    // two-level input from convertListType this is the field count, for example
                    // "X(12个)".
                    displayName = MessageFormat.format(ResManager.loadKDString("{0}({1}个)", "ReportDisplayPlugin_4", "sihc-soebs-formplugin", new Object[0]), displayName, childNode.size());
                } else {
                    // A leaf keeps only the text before its first dot. Text without a dot is kept
                    // whole.
                    displayName = displayName.split("\\.")[0];
                }

                queryentityNode = new TreeNode(parentId, queryEntity.getEntityAlias(), displayName);
                nodes.add(queryentityNode);
            }
        }

        return nodes;
    }

    /**
     * 将查询字段按实体分组转换为树节点
     *
     * @param list
     * @return
     */
    private List<QueryEntityTreeNode> convertListType(Map<String, String> joinEntityAliasMap, List<QuerySelectField> list) {
        // Builds one group per page in order of first appearance. Each group holds a child per
        // field, with the field alias as id. Default fields are skipped because they already have
        // fixed rows.
        List<QueryEntityTreeNode> secondList = new ArrayList<>();
        Map<String, List<QueryEntityTreeNode>> pages = new HashMap<>(1 << 5);
        for (QuerySelectField querySelectField : list) {
            if (ReportDisplayHelper.DEFAULT_NODE_SET.contains(querySelectField.getAlias())) {
                continue;
            }
            String name = querySelectField.getLocaleDisplayName().getLocaleValue();
            String entityName = "";
            // 获取选中报表类型并且设置分组参数
            String type = this.getView().getFormShowParameter().getCustomParam("type");
            // CADRE fields are grouped under the current cadre archive label. Every other type
            // uses the former-cadre archive label.
            if (type.equals(ReportTypeEnum.CADRE.getType())) {
                entityName = ResManager.loadKDString("在任干部档案", "ReportDisplayPlugin_5", "sihc-soebs-formplugin", new Object[0]);
            } else {
                entityName = ResManager.loadKDString("历任干部档案", "ReportDisplayPlugin_6", "sihc-soebs-formplugin", new Object[0]);
            }
            // Expects display names such as "A.B", from which it keeps "B". A name without a dot
            // has no second segment and throws.
            name = name.split("\\.")[1];
            String page = entityName;
            String entityAlias = querySelectField.getAlias().split("\\.")[0];
            // Fields of a join entity, identified by the alias prefix before the first dot, are
            // grouped under the first segment of their display name instead of the archive label.
            if(joinEntityAliasMap.containsKey(entityAlias)){
                page = querySelectField.getLocaleDisplayName().getLocaleValue().split("\\.")[0];
                entityName = querySelectField.getLocaleDisplayName().getLocaleValue().split("\\.")[0];
                name = name.replaceFirst(entityName + "\\.", "");
            }

            // The first field seen for a page creates the group node. That node takes this field's
            // id as its entity number and its alias is the page text.
            if (!pages.containsKey(page)) {
                QueryEntityTreeNode secondEntityTreeNode = new QueryEntityTreeNode();
                secondEntityTreeNode.setEntityNumber(querySelectField.getId());
                secondEntityTreeNode.setEntityName(entityName);
                secondEntityTreeNode.setEntityAlias(page);
                List<QueryEntityTreeNode> queryList = new ArrayList<>(list.size());
                secondEntityTreeNode.setChildList(queryList);
                secondList.add(secondEntityTreeNode);
                pages.put(page, queryList);
            }
            List<QueryEntityTreeNode> queryList = pages.get(page);
            QueryEntityTreeNode childEntityTreeNode = new QueryEntityTreeNode();
            childEntityTreeNode.setEntityNumber(querySelectField.getId());
            childEntityTreeNode.setEntityName(name);
            childEntityTreeNode.setEntityAlias(querySelectField.getAlias());
            queryList.add(childEntityTreeNode);
        }
        return secondList;
    }

    @Override
    protected void handleOtherSave() {
        // After the parent's save handling, the detail rows are passed to the helper's
        // addLinkInfoPage.
        super.handleOtherSave();
        DynamicObjectCollection entity = this.getModel().getEntryEntity("detailshowentity");
        ReportDisplayHelper.addLinkInfoPage(getView(),entity);

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        // Passes the query page number to the operation as the option variable "reportpage".
        formOperate.getOption().setVariableValue("reportpage",ReportDisplayHelper.getQueryPage(this.getView()));
    }
}
