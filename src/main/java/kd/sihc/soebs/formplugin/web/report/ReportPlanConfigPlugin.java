/*
 * Lists the current user's report plans as a column of clickable panels, highlights one as
 * selected and opens that plan's detail form inside the FLEX_DETAIL container. beforeBindData
 * builds one panel per plan and caches the plans by id and the first plan's id. afterBindData then
 * picks a plan to select, or switches to add mode. Panel clicks, the add operation and confirm
 * answers all go through handleSelectPlan or handleAddPlan, which redraw panels through
 * updateControlMetadata and reopen the detail form. The page cache carries the selected id, plan
 * info, child page id and any pending click between requests, and unsaved child edits prompt
 * before switching plans or closing.
 */
package kd.sihc.soebs.formplugin.web.report;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.domain.roster.ReportPlanDomainService;
import kd.sihc.soebs.common.enums.ReportTypeEnum;
import kd.sihc.soebs.formplugin.web.report.helper.ReportDisplayHelper;

public class ReportPlanConfigPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(ReportPlanConfigPlugin.class);

    //方案详情flex容器
    private static final String FLEX_DETAIL = "flex_detail";
    /**
     * Container shown only in add mode; it is hidden again whenever a plan becomes selected.
     */
    private static final String FLEX_NEW = "flex_new";
    /**
     * Column container that beforeBindData fills with one panel per plan.
     */
    private static final String KEY_USERPLAN_FLEX = "flex_userplan";
    /**
     * Panel and label keys are this prefix plus the plan id, e.g. "flex_plan" + 123 gives
     * "flex_plan123"; handleSelectPlan strips the prefix to get the id back.
     */
    private static final String KEY_PLAN_FLEX ="flex_plan";
    private static final String KEY_PLAN_LABEL = "lbl_plan";
    private static final String KEY_ADDPLAN_FLEX = "flex_add";
    private static final String KEY_ADD_LABEL = "lbl_add";
    /**
     * Prefix for the preset badge key; onGetControl does not match it, so badges get no click
     * listener.
     */
    private static final String KEY_TAG = "tag";


    //以下为页面缓存参数的key
    /*** 当前查看的方案 ***/
    private static final String CACHE_SELECTID = "cache_selectid";

    /*** 当前数据库获取的信息 ***/
    private static final String CACHE_PLANINFO = "cache_planinfo";

    /*** 用户的第一个方案 ***/
    private static final String CACHE_FIRST = "cache_first";

    /*** 页面是否初始化过 ***/
    private static final String CACHE_ISINITIALIZED = "cache_isinitialized";

    /*** label黑色字体 ***/
    private static final String COLOR_LABEL_BLACK = "#212121";

    /*** 子页面关闭回调  方案详情表关闭回调 ***/
    private static final String KEY_DETAIL_EVENT = "detail_event";



    //框设置
    private static final String BODER_SOLID = "_solid_";

    //新增方案操作
    private static final String OP_ADD = "donothing_add";

    /**
     * Custom show parameter: "new" forces add mode and "modify" selects the plan given by the "id"
     * parameter, both only on the page's first initialization.
     */
    private static final String OP_TYPE = "op_type";

    /**
     * Callback ids let confirmCallBack tell the close prompt from the switch-plan prompt.
     */
    private static final String CLOSE_CALLBACK = "close_callback";

    private static final String SELECT_CALLBACK = "select_callback";

    /**
     * Page id of the detail form embedded in FLEX_DETAIL, used by isChildViewChanged to find that
     * view.
     */
    private static final String CHILD_PAGE_ID = "childpageid";

    /**
     * Key of a plan click held back while the unsaved-changes prompt is open.
     */
    private static final String CLICK_KEY = "clickKey";


    /**
     * Both the add container and its label carry OP_ADD, so clicking either runs the operation and
     * afterDoOperation enters add mode.
     */
    @Override
    public void registerListener(EventObject evt){
        super.registerListener(evt);
        addClickListeners(KEY_ADDPLAN_FLEX, KEY_ADD_LABEL);
        Container addContainer = this.getControl(KEY_ADDPLAN_FLEX);
        addContainer.setOperationKey(OP_ADD);
        Label label = this.getControl(KEY_ADD_LABEL);
        label.setOperationKey(OP_ADD);
    }

    /**
     * The built panels are added to the runtime container's items and registered in the view's
     * control index. The new layout metadata is then pushed to the client under the column's key.
     */
    @Override
    public void beforeBindData(EventObject evt){
        super.beforeBindData(evt);
        IFormView view = this.getView();
        Container container = view.getControl(KEY_USERPLAN_FLEX);
        FlexPanelAp flexAp = buildUserPlans();
        container.getItems().addAll(((Container)flexAp.buildRuntimeControl()).getItems());
        view.createControlIndex(container.getItems());
        view.updateControlMetadata(KEY_USERPLAN_FLEX,flexAp.createControl());
    }

    @Override
    public void afterBindData(EventObject e){
        super.afterBindData(e);
        HRPageCache pageCache = new HRPageCache(getView());
        // Stored as DynamicObjects in buildUserPlans, but the code reads entries back as field
        // maps keyed by plan id string, taking "name" and "issyspreset" from them.
        Map<String, LinkedHashMap<String, Object>> planInfo = pageCache.get(CACHE_PLANINFO, Map.class);
        initSelectedPlan(pageCache, planInfo);
    }


    /**
     * Dynamic plan keys are not in the form metadata, so their controls are built here on demand
     * with this plugin as click listener; matching uses contains because the id suffix varies.
     */
    @Override
    public void onGetControl(OnGetControlArgs args){
        super.onGetControl(args);
        String key = args.getKey();
        if(key.contains(KEY_PLAN_LABEL)){
            Label label = new Label();
            label.setKey(key);
            label.setView(this.getView());
            label.addClickListener(this);
            args.setControl(label);
        }
        if(key.contains(KEY_PLAN_FLEX)){
            Container container = new Container();
            container.setKey(key);
            container.setView(this.getView());
            container.addClickListener(this);
            args.setControl(container);
        }

    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        String key = ((Control) evt.getSource()).getKey();
        // Only the add label is checked for a permission change; the add container is not in this
        // set.
        Set<String> opSet = Sets.newHashSet(KEY_ADD_LABEL);
        // 检查数据权限是否已发生变更
        if(opSet.contains(key) && Objects.nonNull(this.getView().getParentView())){
            int cancelRight = this.getView().getParentView().getFormShowParameter().getCancelRight();
            // A cancelRight of 1 on the parent's show parameter blocks the click and shows the
            // notice.
            if(1 == cancelRight){
                this.getView().showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",
                    "ReportPlanConfigPlugin_5", "sihc-soebs-formplugin"), MessageBoxOptions.None);
                evt.setCancel(true);
                return;
            }
        }
        try{
            // With unsaved child edits, the click is cancelled and its key stored. A Yes answer in
            // confirmCallBack then replays the selection.
            if((key.contains(KEY_PLAN_LABEL)||key.contains(KEY_PLAN_FLEX)) && isChildViewChanged()){
                evt.setCancel(true);
                this.getPageCache().put(CLICK_KEY,key);
                this.getView().showConfirm(
                        ResManager.loadKDString("方案暂未保存，请确定是否要切换至其他方案?",
                            "ReportPlanConfigPlugin_3","sihc-soebs-formplugin"),
                        MessageBoxOptions.OKCancel
                        , new ConfirmCallBackListener(SELECT_CALLBACK,this));
            }
        }catch (Exception ex){
            // Any failure while inspecting the child form is logged and shown as a tip, and the
            // click is not cancelled in that case.
            LOGGER.error(ex.getMessage());
            this.getView().showTipNotification(ResManager.loadKDString("页面点击频率过快，请等待页面加载完成再进行操作。",
                    "ReportPlanConfigPlugin_4","sihc-soebs-formplugin"));
        }
    }

    /**
     * Reached only when beforeClick did not cancel; handleSelectPlan ignores keys without a plan
     * prefix, such as the add label.
     */
    @Override
    public void click(EventObject evt){
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        HRPageCache pageCache = new HRPageCache(this.getView());
        handleSelectPlan(key,pageCache);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        // Every operation key is passed on, but handleAddPlan acts only on OP_ADD.
        handleAddPlan(key);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        // Closing is cancelled and a prompt shown while the child form has unsaved edits.
        if (isChildViewChanged()) {
            evt.setCancel(true);
            this.getView()
                    .showConfirm(
                            ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？",
                                    "ReportPlanConfigPlugin_0", "sihc-soebs-formplugin"),
                            MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CLOSE_CALLBACK, this));
        }
    }


    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (StringUtils.equals(CLOSE_CALLBACK, messageBoxClosedEvent.getCallBackId())
                && messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
            // Removing the child page id first makes isChildViewChanged return false, so the
            // beforeClosed raised by this close lets it through.
            this.getPageCache().remove(CHILD_PAGE_ID);
            this.getView().close();
        }
        else if(StringUtils.equals(SELECT_CALLBACK, messageBoxClosedEvent.getCallBackId())){
            String key = this.getPageCache().get(CLICK_KEY);
            // The stored key is cleared whatever the answer; on Cancel the current plan simply
            // stays selected.
            this.getPageCache().remove(CLICK_KEY);
            if(messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)){
                handleSelectPlan(key,new HRPageCache(this.getView()));
            }
        }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // When the embedded detail form closes with this action id, this page closes too.
        if(StringUtils.equals(closedCallBackEvent.getActionId(), KEY_DETAIL_EVENT)) {
            this.getView().close();
        }
    }


    /**
     * 创建方案Ap控件
     * */
    private FlexPanelAp buildUserPlans(){
        IFormView view = this.getView();
        HRPageCache pageCache = new HRPageCache(view);
        // Plans are fetched for the report type of this view.
        DynamicObject[] userPlans = ReportPlanDomainService.getUserPlan(ReportDisplayHelper.getType(this.getView()));
        int length = userPlans.length;
        // 动态创建flexap用与表示每一个方案
        FlexPanelAp totalAp = new FlexPanelAp();
        totalAp.setKey(KEY_USERPLAN_FLEX);
        totalAp.setWrap(false);
        totalAp.setGrow(0);
        totalAp.setDirection("column");
        totalAp.setAlignItems("stretch");
        totalAp.setJustifyContent("flex-start");
        //存储第一个方案
        if(length>0)
            pageCache.put(CACHE_FIRST,String.valueOf(userPlans[0].getLong("id")));
        //缓存方案信息
        Map<String,DynamicObject> planInfo = new HashMap<>(length);
        for (DynamicObject dy :
                userPlans) {
            Long id = dy.getLong("id");
            String name = dy.getString("name");
            Boolean isSystem = dy.getBoolean("issyspreset");
            //根据方案个数生成方案Ap
            FlexPanelAp planAp = createPlanAp(id,name,isSystem,Boolean.FALSE);
            planInfo.put(String.valueOf(id),dy);
            totalAp.getItems().add(planAp);
        }
        pageCache.put(CACHE_PLANINFO,planInfo);
        return totalAp;
    }


    /**
     * 传入插件各种状态，创建方案Ap控件
     * */
    private FlexPanelAp createPlanAp(Long id,String name,Boolean isSystem,Boolean isSelected){
        FlexPanelAp planAp = new FlexPanelAp();
        planAp.setClickable(true);
        planAp.setKey(KEY_PLAN_FLEX+id);
        planAp.setHeight(new LocaleString("40px"));
        planAp.setWrap(false);
        planAp.setGrow(0);
        planAp.setDirection("row");
        planAp.setJustifyContent("space-between");
        planAp.setAlignItems("center");
        //设置方案容器样式
        Style contentStyle = new Style();
        Border border = new Border();

        String leftPadding;
        String fontColor;
        // Selected rows get a 2px left border and 18px left padding, unselected rows 0px and 20px.
        // Since 2 + 18 = 20, the name text stays at the same horizontal position in both states.
        if(isSelected) {
            leftPadding = "18px";
            border.setLeft("2px"+BODER_SOLID+"themeColor");
            border.setTop("1px"+BODER_SOLID+"#d9d9d9");
            border.setBottom("1px"+BODER_SOLID+"#d9d9d9");
            planAp.setBackColor("#ffffff");
            fontColor = "#5582f3";
        }
        else {
            border.setLeft("0px"+BODER_SOLID+"themeColor");
            border.setTop("0px"+BODER_SOLID+"#d9d9d9");
            border.setBottom("0px"+BODER_SOLID+"#d9d9d9");
            planAp.setBackColor("#fafafa");
            leftPadding = "20px";
            fontColor = COLOR_LABEL_BLACK;
        }
        contentStyle.setBorder(border);
        Padding padding = new Padding();


        padding.setLeft(leftPadding);
        padding.setRight("20px");
        contentStyle.setPadding(padding);

        planAp.setStyle(contentStyle);

        LabelAp label = createLabelAp(KEY_PLAN_LABEL+id,name,fontColor);
        planAp.getItems().add(label);

        //生成预置标签
        String tagColor = "#666666";
        // Preset plans get a "preset" badge keyed "tag" + id beside the name.
        if(isSystem){
            LabelAp tag = createTypeLabelAp(KEY_TAG+id,
                    ResManager.loadKDString("预置", "ReportPlanConfigPlugin_1", "sihc-soebs-formplugin"), tagColor, tagColor);
            planAp.getItems().add(tag);
        }
        return planAp;
    }

    /**
     * Clickable name label whose key carries the plan id, so a click on the text is also routed as
     * a plan selection.
     */
    private static LabelAp createLabelAp(String key, String name, String color) {
        //先创建方案框内容labelap
        LabelAp lblName = new LabelAp();

        lblName.setKey(key);
        lblName.setClickable(true);
        lblName.setName(new LocaleString(name));
        lblName.setForeColor(color);
        lblName.setFontSize(12);
        return lblName;
    }

    /**
     * Pill-shaped badge: a 10px radius with a 1px border of the given color on all four sides.
     */
    private LabelAp createTypeLabelAp(String apKey, String text, String color, String boderColor) {
        return new HRLabelAp.Builder(apKey)
                .setName(text)
                .setFontSize(12)
                .setForeColor(color)
                .setGrow(0)
                .setShrink(1)
                .setRadius("10px")
                .setPaddingTop("2px")
                .setPaddingBottom("2px")
                .setPaddingLeft("8px")
                .setPaddingRight("8px")
                .setBorderBottom("1px_solid_" + boderColor)
                .setBorderLeft("1px_solid_" + boderColor)
                .setBorderRight("1px_solid_" + boderColor)
                .setBorderTop("1px_solid_" + boderColor)
                .setShrink(0)
                .build();
    }

    private void handleSelectPlan(String key, HRPageCache pageCache){
        if(key.contains(KEY_PLAN_LABEL)||key.contains(KEY_PLAN_FLEX)) {
            // Both prefixes are stripped, e.g. "lbl_plan123" and "flex_plan123" both give "123".
            String id = key.replace(KEY_PLAN_LABEL, "");
            id = id.replace(KEY_PLAN_FLEX, "");
            String currentId = pageCache.get(CACHE_SELECTID, String.class);
            Map<String, LinkedHashMap<String,Object>> planInfo = pageCache.get(CACHE_PLANINFO, Map.class);
            // The previous panel is redrawn unselected first. With no current id (add mode) there
            // is nothing to un-highlight.
            if(HRStringUtils.isNotEmpty(currentId)){
                updatePlanAp(planInfo, currentId, Boolean.FALSE);
                this.getView().setVisible(Boolean.FALSE,FLEX_NEW);
                this.getView().setEnable(Boolean.TRUE,KEY_ADDPLAN_FLEX);
                updateLabel(COLOR_LABEL_BLACK,
                        ResManager.loadKDString("+ 新增方案","ReportPlanConfigPlugin_2","sihc-soebs-formplugin"),KEY_ADD_LABEL);
            }
            setSelectedPlan(pageCache, planInfo, id);
        }
    }

    /**
     * Rebuilds the whole panel for one plan in the given state and replaces its client metadata.
     * The plan must be a key of planInfo, because the lookup result is dereferenced directly.
     */
    private void updatePlanAp(Map<String, LinkedHashMap<String, Object>> planInfo, String currentId, Boolean isSelected) {
        LinkedHashMap<String, Object> obj = planInfo.get(currentId);
        String name = (String) obj.get("name");
        Boolean isSystem = (Boolean) obj.get("issyspreset");
        FlexPanelAp planFlexAp = createPlanAp(Long.valueOf(currentId), name, isSystem, isSelected);
        this.getView().updateControlMetadata(KEY_PLAN_FLEX + currentId, planFlexAp.createControl());
    }

    /**
     * Leaves add mode, highlights the plan, records it as selected and opens its detail form in
     * edit mode.
     */
    private void setSelectedPlan(HRPageCache pageCache, Map<String, LinkedHashMap<String, Object>> planInfo, String id) {
        this.getView().setVisible(Boolean.FALSE, FLEX_NEW);
        this.getView().setEnable(Boolean.TRUE, KEY_ADDPLAN_FLEX);
        updateLabel(COLOR_LABEL_BLACK,
                ResManager.loadKDString("+ 新增方案", "ReportPlanConfigPlugin_2", "sihc-soebs-formplugin"), KEY_ADD_LABEL);
        updatePlanAp(planInfo, id, Boolean.TRUE);
        pageCache.put(CACHE_SELECTID, id);
        // The detail form id comes from ReportTypeEnum.STATUS_CACHE for this view's report type.
        setBasePamaterShow(FLEX_DETAIL, ReportTypeEnum.STATUS_CACHE.get(ReportDisplayHelper.getType(this.getView())).getPlan(), Long.valueOf(id));
    }



    /**
     * Opens formId inside targetKey. With a null pkId no pk or status is set, which handleAddPlan
     * uses for a new plan; otherwise the form opens in EDIT for that pk.
     */
    private void setBasePamaterShow(String targetKey,String formId,Long pkId){
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        if(pkId!=null){
            baseShowParameter.setPkId(pkId);
            baseShowParameter.setStatus(OperationStatus.EDIT);
        }
        baseShowParameter.setCloseCallBack(new CloseCallBack(this, KEY_DETAIL_EVENT));
        baseShowParameter.getOpenStyle().setTargetKey(targetKey);
        baseShowParameter.setFormId(formId);
        baseShowParameter.setCustomParam("type",ReportDisplayHelper.getType(this.getView()));
        baseShowParameter.setSendToClient(true);
        baseShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // Each call overwrites the stored child page id, so isChildViewChanged always inspects the
        // most recently opened detail form.
        this.getPageCache().put(CHILD_PAGE_ID, baseShowParameter.getPageId());
        this.getView().showForm(baseShowParameter);
    }

    /**
     * Un-highlights any selected plan and clears CACHE_SELECTID so a later selection skips the
     * un-highlight step. Then it shows FLEX_NEW, greys and disables the add entry, and opens an
     * empty detail form.
     */
    private void handleAddPlan(String key){
        if(OP_ADD.equals(key)){
            HRPageCache pageCache = new HRPageCache(this.getView());
            String currentId = pageCache.get(CACHE_SELECTID, String.class);
            if(HRStringUtils.isNotEmpty(currentId)) {
                Map<String, LinkedHashMap<String,Object>> planInfo = pageCache.get(CACHE_PLANINFO, Map.class);
                updatePlanAp(planInfo, currentId, Boolean.FALSE);
                pageCache.remove(CACHE_SELECTID);
            }
            this.getView().setVisible(Boolean.TRUE,FLEX_NEW);
            this.getView().setEnable(Boolean.FALSE,KEY_ADDPLAN_FLEX);
            updateLabel("#B2B2B2",
                    ResManager.loadKDString("+ 新增方案","ReportPlanConfigPlugin_2","sihc-soebs-formplugin"),KEY_ADD_LABEL);
            setBasePamaterShow(FLEX_DETAIL, ReportTypeEnum.STATUS_CACHE.get(ReportDisplayHelper.getType(this.getView())).getPlan(), null);
        }
    }

    /**
     * Replaces the label's metadata to change its color and text; this greys out the add label in
     * add mode and restores it to black.
     */
    private void updateLabel(String color,String message,String key){
        LabelAp labelAp = new LabelAp();
        labelAp.setForeColor(color);
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(message));
        this.getView().updateControlMetadata(key,labelAp.createControl());
    }


    /**
     * An empty plan map means there is nothing to select, so the page goes straight to add mode.
     */
    private void initSelectedPlan(HRPageCache pageCache, Map<String, LinkedHashMap<String, Object>> planInfo) {
        String currentId = pageCache.get(CACHE_SELECTID, String.class);
        if(CollectionUtils.isEmpty(planInfo)){
            //没有方案时进行新增方案
            handleAddPlan(OP_ADD);
            return;
        }
        //处理当前Id为空的情况
        Long id = getCurrentId(currentId, pageCache, planInfo);

        //未取得方案时，点击新增
        if(id == null){
            handleAddPlan(OP_ADD);
            return;
        }
        setSelectedPlan(pageCache,planInfo, String.valueOf(id));
    }

    /**
     * Resolves the id in this order: the cached selection if it is still in planInfo; on first
     * initialization only, null for opType "new" and the "id" parameter for "modify"; then the
     * type's default plan; then the first plan. For example, "modify" with id 42 gives 42 on first
     * load, but on a later rebind the flag is already "1", so the parameters are ignored and the
     * default plan is used.
     */
    private Long getCurrentId(String currentId, HRPageCache pageCache, Map<String, LinkedHashMap<String, Object>> planInfo) {
        Long id = null;
        if(HRStringUtils.isEmpty(currentId) || !planInfo.containsKey(currentId)){
            // 判断是否为新建单据状态
            String opType = this.getView().getFormShowParameter().getCustomParam(OP_TYPE);
            String isInitialized =pageCache.get(CACHE_ISINITIALIZED, String.class);
            if(!"1".equals(isInitialized)) {
                // The flag is set before checking opType, so the show parameters are honoured only
                // once per page.
                pageCache.put(CACHE_ISINITIALIZED, "1");
                if("new".equals(opType))
                    //在新单状态下，直接为新增方案
                    return null;
                else if("modify".equals(opType)) {
                    //如果指定修改对象跳转而来
                    id = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("id"));
                }
            }
            // Also reached when "modify" carried no usable id, falling back to the default plan.
            if(id == null) {
                //查找系统默认方案
                DynamicObject obj = ReportPlanDomainService.getDefaultPlan(ReportDisplayHelper.getType(this.getView()));
                id = obj != null ? HRJSONUtils.getLongValOfCustomParam(obj.get("id")) : HRJSONUtils.getLongValOfCustomParam(pageCache.get(CACHE_FIRST, String.class));
            }
        }else{
            id = Long.valueOf(currentId);
        }
        return id;
    }

    /**
     * True only when a child view exists, its model reports changed data, and the plan is not a
     * system preset, so edits of preset plans never prompt.
     */
    private boolean isChildViewChanged() {
        String childPageId = this.getPageCache().get(CHILD_PAGE_ID);
        IFormView childView =
                StringUtils.isNotBlank(childPageId) ? this.getView().getViewNoPlugin(childPageId) : null;
        return Objects.nonNull(childView) && childView.getModel().getDataChanged()
                && !(Boolean) childView.getModel().getValue("issyspreset");
    }
}
