/*
 * Displays a person's reserve-cadre training periods as a strip of up to three tabs, with the
 * selected period's report, survey, application, training, recommendation, committee and
 * attachment details shown below. Periods are loaded, sorted newest first and serialized into the
 * page cache under "bakcadreInfo". The cached "startIndex", "currentIndex" and "num" values then
 * drive every later tab switch, arrow click, edit and close callback. The data comes from snapshot
 * records when the "cadre_file_snap_flag" parameter is "1", and otherwise from a live query by
 * person id. Edit clicks first pass a data-permission check, a function-permission check and a
 * file-change check, then open the period form in a modal.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sihc.soebs.business.application.service.cadre.CadreFileSnapDataBo;
import kd.sihc.soebs.business.domain.bakcadre.BakCadrePeroidService;
import kd.sihc.soebs.business.domain.config.BakParamConfigService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * 浏览后备干部信息
 */
public class BakCadreInfoPlugin extends AbstractFormPlugin {
    /**
     * Shared by the instance methods and the static permission helper below.
     */
    private static final Log logger = LogFactory.getLog(BakCadreInfoPlugin.class);
    /**
     * Caps how many period tabs are visible at once; the arrows page through any periods beyond
     * this count.
     */
    private final static int MAX_NUM = 3;
    /**
     * Obtained once per class; setCurPeriodValues asks it whether the party-committee review
     * section may be shown.
     */
    private static final BakParamConfigService bakParamConfigService = ServiceFactory.getService(BakParamConfigService.class);

    /**
     * Encoded style payload written into a tab's "cstyles" metadata by setTabStyle to mark the
     * selected tab.
     */
    private String periodSelectStyle = "eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgYmFja2dyb3VuZC1pbWFnZTogcmFkaWFsLWdyYWRpZW50KGNpcmNsZSBhdCAwJSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWw3KSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWw1KSAxMzglKTtcbiAgYm94LXNoYWRvdzogaW5zZXQgMHB4IDBweCAycHggMHB4IHJnYmEoNiw3NiwxNTYsMC4yNSk7XG4gIGNvbG9yOiNGRkYgIWltcG9ydGFudDtcbn1cbiQ+ZGl2e1xuIGNvbG9yOiNmMmYyZjI7XG59XG4kPmRpdjpmaXJzdC1jaGlsZHtcbiBjb2xvcjojRkZGO1xufSJ9";
    /**
     * Companion payload that setTabStyle applies to every visible tab before it restyles the
     * selected one.
     */
    private String periodNoSelectStyle = "eyJ0eXBlIjowLCJjb250ZW50IjoiJHtcbiAgYmFja2dyb3VuZC1pbWFnZTogcmFkaWFsLWdyYWRpZW50KGNpcmNsZSBhdCAwJSAwJSwgdmFyKC0tdGhlbWUtY29sb3ItbGV2ZWwzKSAwJSwgcmdiYSgyNTUsMjU1LDI1NSwwLjQ3KSAzNSUsIHZhcigtLXRoZW1lLWNvbG9yLWxldmVsMykgMTA5JSk7XG4gIGJveC1zaGFkb3c6IGluc2V0IDBweCAwcHggMnB4IDBweCByZ2JhKDYsNzYsMTU2LDAuMjUpO1xuICBjb2xvcjojNjY2ICFpbXBvcnRhbnQ7XG59XG4kPmRpdjpmaXJzdC1jaGlsZHtcbiAgY29sb3I6IzIxMjEyMSAhaW1wb3J0YW50O1xufSJ9";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Any key containing "edit" is handled by the same checks in beforeClick and opens the
        // edit form in click. The five tab keys end in a single digit that click parses as the tab
        // position.
        addClickListeners("edit",
                "edit_one",
                "edit_more0",
                "edit_more1",
                "edit_more2",
                "edit_more3",
                "edit_more4",
                "delete",
                "flex_leftarrow",
                "flex_rightarrow",
                "tabchild0",
                "tabchild1",
                "tabchild2",
                "tabchild3",
                "tabchild4");
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // Matches "edit", "edit_one" and every "edit_moreN" key by substring.
        Control source = (Control) evt.getSource();
        if (source.getKey().contains("edit")) {
            String permType="0";
            // Both checks run before any cancel. permShowClickError cancels and shows its own
            // message on failure, and checkBakCadreStatus can cancel independently, so either one
            // can stop the click.
            boolean hasPerm = permShowClickError(this.getView(), "4715a0df000000ac", evt,permType);
            checkBakCadreStatus(this.getView(), evt);
            if (!hasPerm) {
                logger.info("youDonNotHaveTheAccess");
                evt.setCancel(true);
                return;
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // 切换tab页签
        if (key.contains("tabchild")) {
            // Takes only the last character, so "tabchild3" gives 3. It switches the selected tab
            // without rebuilding the tab strip or moving startIndex.
            int index = Integer.parseInt(key.substring(key.length() - 1, key.length()));
            setCurPeriodValues(index);
            // 左箭头
        } else if (HRStringUtils.equals("flex_leftarrow", key)) {
            // Moves the window of visible periods one step back; clickArrow rebuilds the tabs and
            // keeps the same tab position selected.
            clickArrow(-1);
            // 右箭头
        } else if (HRStringUtils.equals("flex_rightarrow", key)) {
            clickArrow(1);
            // 新增后备培养阶段
        } else if ("button_add".contains(key)) {
            // Opens the period form in add mode for the archive id passed in as "erfileid". No
            // close callback is set here, so the tab strip is not refreshed afterwards.
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            formShowParameter.setCustomParam("SIHCBAKCADREID", this.getView().getFormShowParameter().getCustomParam("erfileid"));
            formShowParameter.setStatus(OperationStatus.ADDNEW);
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);

            // 编辑后备培养阶段
        } else if (source.getKey().contains("edit")) {
            // Re-queries the person's periods and compares the count with the cached array. A
            // different count means the list the user sees is stale, so editing stops with a tip.
            FormShowParameter parameter = this.getView().getFormShowParameter();
            Object personParam = parameter.getCustomParam("person");
            String person = String.valueOf(personParam);
            Long personId = Long.valueOf(person);
            Map<String, Object> personIdMap = new HashMap<>();
            personIdMap.put("personId", personId);
            DynamicObject[] bakcadreInfo = BakCadrePeroidService.queryBakCadrePeroid(personIdMap);
            // 不是管理的后备干部不能编辑
            DynamicObject[] bakcadreInfos = SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("bakcadreInfo"));
            if (ArrayUtils.isEmpty(bakcadreInfo) || bakcadreInfo.length != bakcadreInfos.length) {
                this.getView().showTipNotification(ResManager.loadKDString("已不是您管理的后备干部。", "AddBakCadrePeriodPlugin_23", "sihc-soebs-formplugin", new Object[]{}));
                return;
            }

            // 获取出当前后备干部信息
            Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
            // The cached array is indexed by window offset plus tab position. With startIndex 1
            // and tab 2 selected, period 3 is edited.
            Integer curIndex = Integer.valueOf(this.getView().getPageCache().get("currentIndex"));
            int dataIndex = curIndex + startIndex;
            // 跳转至新增页面，带出数据
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("soebs_addbakcadreperiod");
            // The whole period record travels to the edit form as a Base64 string. The close
            // callback key lets closedCallBack react when that form returns.
            formShowParameter.setCustomParam("SIHC_BAKCADREPEROID", SerializationUtils.serializeToBase64(bakcadreInfos[dataIndex]));
            formShowParameter.setCustomParam("source", "soebs_bakcadreinfo_dv");
            formShowParameter.setCustomParam("id", bakcadreInfos[dataIndex].getLong("id"));
            formShowParameter.setStatus(OperationStatus.EDIT);
            formShowParameter.setCaption(ResManager.loadKDString("后备信息", "BakCadreInfoPlugin_0", "sihc-soebs-formplugin", new Object[]{}));
            formShowParameter.setCloseCallBack(new CloseCallBack(this, "soebs_addbakcadreperiod"));
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // 新增页面保存成功
        if ("1".equals(closedCallBackEvent.getReturnData())) {
            // A return value of "1" means the edit form saved. Periods are reloaded and re-cached
            // and the tabs redrawn, keeping the cached startIndex, currentIndex and num.
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String snapFlag = formShowParameter.getCustomParam("cadre_file_snap_flag");
            creatTabs(getBakInfos(snapFlag));
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin", new Object[]{}));
        } else {
            // On any other close, only the current period's attachment panels are re-read, at the
            // same startIndex plus currentIndex position used elsewhere.
            DynamicObject[] bakcadreInfos = SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("bakcadreInfo"));
            if (bakcadreInfos != null && bakcadreInfos.length > 0) {
                setAllAttach(bakcadreInfos[Integer.parseInt(this.getView().getPageCache().get("startIndex")) + Integer.parseInt(this.getView().getPageCache().get("currentIndex"))]);
            }
        }
    }

    /**
     * 点击箭头
     *
     * @param num
     */
    private void clickArrow(int num) {
        // Shifts the window by num (-1 or +1) and stores it back before creatTabs, because
        // creatTabs and setCurPeriodValues both read startIndex from the cache. Arrow visibility
        // in setCurPeriodValues keeps the window within range.
        Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
        startIndex += num;
        this.getView().getPageCache().put("startIndex", String.valueOf(startIndex));
        creatTabs(SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("bakcadreInfo")));
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Hides the arrows and all tab headers up front; creatTabs shows only as many tabs as
        // there are periods, and the arrows appear only when there are more than three.
        this.getView().setVisible(Boolean.FALSE, "flex_leftarrow", "flex_rightarrow", "tabchild0", "tabchild1", "tabchild2", "tabchild3", "tabchild4");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String snapFlag = formShowParameter.getCustomParam("cadre_file_snap_flag");
        // getBakInfos also writes the sorted array to the page cache, which the later steps read
        // back.
        DynamicObject[] bakcadreInfo = getBakInfos(snapFlag);
        if (null == bakcadreInfo || bakcadreInfo.length < 1) {
            this.getView().setVisible(Boolean.TRUE, "flex_nodata");
            this.getView().setVisible(Boolean.FALSE, "flex_content");
        } else {
            this.getView().setVisible(Boolean.FALSE, "flex_nodata");
            this.getView().setVisible(Boolean.TRUE, "flex_content");
            // num is the visible tab count: 2 periods give 2 tabs, 7 periods give 3.
            int num = bakcadreInfo.length < MAX_NUM ? bakcadreInfo.length : MAX_NUM;
            // 左箭头出现的标记,默认为0
            this.getView().getPageCache().put("startIndex", "0");
            // 默认选中当前阶段
            this.getView().getPageCache().put("currentIndex", "0");
            // 显示的页签数量
            this.getView().getPageCache().put("num", String.valueOf(num));
            // 显示初始页签数量
            creatTabs(bakcadreInfo);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Binds attachments for the first cached period, the one selected by default, after the
        // form's data binding has finished.
        DynamicObject[] bakcadreInfos = SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("bakcadreInfo"));
        if (bakcadreInfos != null && bakcadreInfos.length > 0) {
            setAllAttach(bakcadreInfos[0]);
        }
    }

    /**
     * Loads every attachment panel for one period by its primary key. The panel control keys
     * double as the attachment-panel keys passed to the attachment service.
     */
    private void setAllAttach(DynamicObject dyn) {
        Long id = (Long) dyn.getPkValue();
        setAttach(id, "surveyattachment");
        setAttach(id, "talkattachment");
        setAttach(id, "reviewattachment");
        setAttach(id, "applyattachment");
        setAttach(id, "partyattachment");
        setAttach(id, "attachmentpanelap");
        setAttach(id, "reportattachment");
    }

    /**
     * Snapshot views read attachments through the snapshot mapping. Live views read them directly
     * from the "soecs_bakcadreperiod" entity by period id and panel key.
     */
    private void setAttach(Long pkId, String attachPanle) {
        AttachmentPanel attachmentPanel = this.getView().getControl(attachPanle);
        boolean fileSnap = SoeBsMultiViewSnapHelper.isFileSnap(this.getView().getFormShowParameter());
        List<Map<String, Object>> attachments;
        if (fileSnap) {
            attachments = getAttachHis(pkId, attachPanle);

        } else {
            attachments = AttachmentServiceHelper.getAttachments("soecs_bakcadreperiod", pkId, attachPanle, false);
        }
        attachmentPanel.bindData(attachments);
    }

    /**
     * Finds the snapshot row whose entity id equals the period id and loads that row's attachments
     * by its snapshot object id. Returns null when there is no snapshot list for the period
     * entity, and an empty list when no row matches.
     */
    private List<Map<String, Object>> getAttachHis(Long periodId, String attachPanle) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, List<CadreFileSnapDataBo>> formParameterFileSnapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(formShowParameter);
        List<CadreFileSnapDataBo> cadreFileSnapDataBos = formParameterFileSnapData.get("soecs_bakcadreperiod");
        List<Map<String, Object>> returnValue = new ArrayList<>();
        if (CollectionUtils.isEmpty(cadreFileSnapDataBos)) {
            return null;
        }
        // compareTo is used because the ids are boxed Longs. If several rows match, findAny takes
        // just one.
        cadreFileSnapDataBos.stream().filter(obj -> obj.getEntityFid().compareTo(periodId) == 0).findAny().ifPresent(cadreFileSnapDataBo -> {
            List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("soecs_bakcadreperiod", cadreFileSnapDataBo.getEntityFBoid(), attachPanle, false);
            returnValue.addAll(attachments);
        });
        return returnValue;
    }

    /**
     * Returns the person's periods, sorted and cached. With snapFlag "1", the ids come from the
     * snapshot rows for "soecs_bakcadreperiod"; otherwise the periods are queried by the "person"
     * parameter.
     */
    private DynamicObject[] getBakInfos(String snapFlag) {
        DynamicObject[] bakcadreInfo = null;
        if ("1".equals(snapFlag)) {
            Map<String, List<CadreFileSnapDataBo>> snapData = SoeBsMultiViewSnapHelper.getFormParameterFileSnapData(this.getView().getFormShowParameter());
            List<CadreFileSnapDataBo> bakCadrePeriod = snapData.get("soecs_bakcadreperiod");
            List<Long> periodIds = bakCadrePeriod.stream().map(CadreFileSnapDataBo::getEntityFid).collect(Collectors.toList());
            bakcadreInfo = HRBaseServiceHelper.create("soecs_bakcadreperiod").loadDynamicObjectArray(new QFilter("id", "in", periodIds).toArray());
        } else {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            Object personParam = formShowParameter.getCustomParam("person");
            String person = String.valueOf(personParam);
            Long personId = Long.valueOf(person);
            Map<String, Object> personIdMap = new HashMap<>();
            personIdMap.put("personId", personId);
            bakcadreInfo = BakCadrePeroidService.queryBakCadrePeroid(personIdMap);
        }
        // Orders by idestartdate. On a tie it compares the first report row's repdate, using
        // createtime when repdate is null. When both repdates exist and are equal, it falls back
        // to createtime. reversed() puts the latest first, so a period starting on day 9 comes
        // before one starting on day 4.
        List<DynamicObject> sortedInfos = Arrays.stream(bakcadreInfo).sorted(new Comparator<DynamicObject>() {
            @Override
            public int compare(DynamicObject o1, DynamicObject o2) {
                Date o1Date;
                Date o2Date;
                if (0 == ((Date) o1.get("idestartdate")).compareTo((Date) o2.get("idestartdate"))) {
                    if (null == o1.getDynamicObjectCollection("reportinfo").get(0).get("repdate")) {
                        o1Date = (Date) o1.get("createtime");
                    } else {
                        o1Date = (Date) o1.getDynamicObjectCollection("reportinfo").get(0).get("repdate");
                    }
                    if (null == o2.getDynamicObjectCollection("reportinfo").get(0).get("repdate")) {
                        o2Date = (Date) o2.get("createtime");
                    } else {
                        o2Date = (Date) o2.getDynamicObjectCollection("reportinfo").get(0).get("repdate");
                    }
                    // If either repdate is missing, or the chosen dates differ, the comparison
                    // above decides. Only two equal, non-null repdates reach the createtime
                    // comparison.
                    if (null == o1.getDynamicObjectCollection("reportinfo").get(0).get("repdate") || (null == o2.getDynamicObjectCollection("reportinfo").get(0).get("repdate") || 0 != o1Date.compareTo(o2Date))) {
                        return o1Date.compareTo(o2Date);
                    } else {
                        o1Date = (Date) o1.get("createtime");
                        o2Date = (Date) o2.get("createtime");
                    }
                    return o1Date.compareTo(o2Date);
                } else {
                    o1Date = (Date) o1.get("idestartdate");
                    o2Date = (Date) o2.get("idestartdate");
                }
                return o1Date.compareTo(o2Date);
            }
        }.reversed()).collect(Collectors.toList());

        // Sized to the original length, so the sorted list fills the array exactly.
        bakcadreInfo = sortedInfos.toArray(new DynamicObject[bakcadreInfo.length]);

        // 将基础数据存入缓存
        this.getView().getPageCache().put("bakcadreInfo", SerializationUtils.serializeToBase64(bakcadreInfo));
        return bakcadreInfo;
    }

    /**
     * 生成页签
     */
    private void creatTabs(DynamicObject[] bakcadreInfos) {
        // 当仅有一个后备培养阶段时
        if (bakcadreInfos.length == 1) {
            // A single period uses the one-data layout with unsuffixed fields and no tab strip.
            // The unit row shows only when the first report row has a reporting organization name.
            this.getView().setVisible(Boolean.TRUE, "flex_onedata");
            this.getView().setVisible(Boolean.FALSE, "flex_moredata");
            DynamicObject dynOne = bakcadreInfos[0];
            DynamicObjectCollection reportinfoOne = (DynamicObjectCollection) dynOne.get("reportinfo");
            DynamicObject reportOne = reportinfoOne.get(0);
            this.getModel().setValue("idensubject", reportOne.get("idensubject"));
            this.getModel().setValue("idesstartdate", dynOne.get("idestartdate"));
            this.getModel().setValue("unitoutop", getValueOrDef(reportOne.getString("reportorg.name")));
            this.getView().setVisible(reportOne.getString("reportorg.name") != null, "flex_unitoutop");
        } else {
            // 当有多个后备培养阶段时
            this.getView().setVisible(Boolean.FALSE, "flex_onedata");
            this.getView().setVisible(Boolean.TRUE, "flex_moredata");
            // Each visible tab header gets fields suffixed with its position. Tab i shows period
            // startIndex + i, so with startIndex 2 and num 3, periods 2, 3 and 4 are shown.
            Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
            Integer num = Integer.valueOf(this.getView().getPageCache().get("num"));
            // 按数量显示页签
            for (int tabI = 0; tabI < num; tabI++) {
                this.getView().setVisible(Boolean.TRUE, "tabchild" + tabI);
            }
            for (int index = 0; index < num; index++) {
                DynamicObject dyn = bakcadreInfos[startIndex + index];
                DynamicObjectCollection reportinfo = (DynamicObjectCollection) dyn.get("reportinfo");
                DynamicObject report = reportinfo.get(0);
                this.getModel().setValue("idensubject" + index, report.get("idensubject"));
                this.getModel().setValue("idesstartdate" + index, dyn.get("idestartdate"));
                this.getModel().setValue("unitout" + index, getValueOrDef(report.getString("reportorg.name")));
                this.getView().setVisible(report.getString("reportorg.name") != null, "flex_unitout" + index);
            }
        }
        // Redraws the details of the tab position still held in the cache, so paging keeps the
        // same position selected while its data changes.
        setCurPeriodValues(Integer.parseInt(this.getView().getPageCache().get("currentIndex")));
    }

    /**
     * 设置当前值
     *
     * @param index
     */
    private void setCurPeriodValues(int index) {
        // 更新当前页签
        this.getView().getPageCache().put("currentIndex", String.valueOf(index));
        // 获取缓存
        Integer startIndex = Integer.valueOf(this.getView().getPageCache().get("startIndex"));
        // 计算数据下标
        int dataIndex = index + startIndex;
        // 更新页签的样式
        setTabStyle(index);
        //获取值
        DynamicObject[] bakcadreInfos = SerializationUtils.deSerializeFromBase64(this.getView().getPageCache().get("bakcadreInfo"));
        // 设置可见
        if (bakcadreInfos.length > MAX_NUM) {
            // Stores the chosen position, derives dataIndex = startIndex + index, restyles the
            // tabs and reloads the array from the cache. Arrows are toggled only when there are
            // more than three periods: with 5 periods, the left arrow shows when startIndex > 0
            // and the right arrow when startIndex + 3 < 5.
            this.getView().setVisible(startIndex > 0, "flex_leftarrow");
            this.getView().setVisible(startIndex + MAX_NUM < bakcadreInfos.length, "flex_rightarrow");
        }
        // 获得DynamicObject
        DynamicObject dyn = bakcadreInfos[dataIndex];
        // 隐藏所有编辑按钮
        this.getView().setVisible(Boolean.FALSE, "edit_more0", "edit_more1", "edit_more2", "edit_more3", "edit_more4");
        // 显示当前编辑按钮：如果已经退出的，不展示编辑按钮
        this.getView().setVisible(dyn.get("ideenddate") == null, "edit_one", "edit_more" + index);
        // Hides all edit buttons, then shows the current one only while ideenddate is empty. Which
        // sections appear below depends on flags in the period's first report row, and each
        // sub-block depends on a flag on the period itself.
        DynamicObjectCollection reportinfos = (DynamicObjectCollection) dyn.get("reportinfo");
        DynamicObject reportinfo = reportinfos.get(0);
        this.getModel().setValue("unitoutbody", getValueOrDef(reportinfo.getString("reportorg.name")));
        // 报告日期
        this.getModel().setValue("repdate", reportinfo.get("repdate"));
        // Each date field is paired with a placeholder label: the label shows when the date is
        // null and the date shows otherwise. The same pattern repeats for the later dates and the
        // reviewer.
        this.getView().setVisible(reportinfo.get("repdate") == null, "label_nodata");
        this.getView().setVisible(reportinfo.get("repdate") != null, "repdate");
        // 报告内容描述
        this.getModel().setValue("reportdesc", getValueOrDef(reportinfo.getString("reportdesc")));
        // 后备考察
        if (reportinfo.getBoolean("baksurvey")) {
            // 当没有任何勾选的时候，手动隐藏
            // 民主生活会
            if (dyn.getBoolean("researchmeet")) {
                // Text fields use getValueOrDef so that empty values display "-"; date and
                // reference fields are set as they are.
                this.getModel().setValue("remeetsubjcet", getValueOrDef(dyn.getString("remeetsubjcet")));
                // 民主生活会，召开时间的label和时间隐藏
                this.getModel().setValue("remeettime", dyn.get("remeettime"));
                this.getView().setVisible(dyn.get("remeettime") == null, "labelap42");
                this.getView().setVisible(dyn.get("remeettime") != null, "remeettime");
                this.getModel().setValue("remeetlocation", getValueOrDef(dyn.getString("remeetlocation")));
                this.getModel().setValue("remeetconclusion", getValueOrDef(dyn.getString("remeetconclusion")));
                this.getModel().setValue("remeetillustrate", getValueOrDef(dyn.getString("remeetillustrate")));
                this.getView().setVisible(Boolean.TRUE, "researchmeet");
                this.getView().setVisible(Boolean.TRUE, "flexpanelap12");
            } else {
                // 如果为否，则隐藏
                this.getView().setVisible(Boolean.FALSE, "researchmeet");
                // Both the checkbox control and its detail panel are hidden when the period did
                // not include a democratic life meeting.
                this.getView().setVisible(Boolean.FALSE, "flexpanelap12");
            }
            // 谈话考察
            if (dyn.getBoolean("researchtalk")) {
                // 谈话时间 如果为空，则隐藏
                this.getModel().setValue("talkdate", dyn.get("talkdate"));
                // 谈话考察，谈话时间的label和时间隐藏
                this.getView().setVisible(dyn.get("talkdate") == null, "labelap43");
                // The talk block follows the same rule as the meeting block: when researchtalk is
                // false, its checkbox and its panel are hidden together.
                this.getView().setVisible(dyn.get("talkdate") != null, "talkdate");
                this.getModel().setValue("talklocation", getValueOrDef(dyn.getString("talklocation")));
                this.getModel().setValue("talkopinion", getValueOrDef(dyn.getString("talkopinion")));
                this.getModel().setValue("talkillustrate", getValueOrDef(dyn.getString("talkillustrate")));
                this.getView().setVisible(Boolean.TRUE, "researchtalk");
                this.getView().setVisible(Boolean.TRUE, "flexpanelap14");
            } else {
                this.getView().setVisible(Boolean.FALSE, "researchtalk");
                this.getView().setVisible(Boolean.FALSE, "flexpanelap14");
            }
            // 档案审阅
            if (dyn.getBoolean("personfilereview")) {
                // 审阅时间
                this.getModel().setValue("reviewdate", dyn.get("reviewdate"));
                // The review date and the reviewer each have their own placeholder label.
                this.getView().setVisible(dyn.get("reviewdate") == null, "labelap44");
                this.getView().setVisible(dyn.get("reviewdate") != null, "reviewdate");
                // 审阅人
                this.getModel().setValue("reviwer", dyn.get("reviwer"));
                this.getView().setVisible(dyn.get("reviwer") == null, "labelap47");
                this.getView().setVisible(dyn.get("reviwer") != null, "reviwer");

                this.getModel().setValue("reviewopinion", getValueOrDef(dyn.getString("reviewopinion")));
                this.getModel().setValue("reviewillustrate", getValueOrDef(dyn.getString("reviewillustrate")));
                this.getView().setVisible(Boolean.TRUE, "personfilereview");
                this.getView().setVisible(Boolean.TRUE, "flexpanelap21");
            } else {
                this.getView().setVisible(Boolean.FALSE, "personfilereview");
                this.getView().setVisible(Boolean.FALSE, "flexpanelap21");
            }
            // 后备考察
            this.getView().setVisible(Boolean.TRUE, "baksurveyflex");
        } else {
            // When the report does not include a reserve survey, the whole survey container is
            // hidden, whatever the period's meeting, talk or review flags say.
            this.getView().setVisible(Boolean.FALSE, "baksurveyflex");
        }
        // 后备申请
        if (reportinfo.getBoolean("bakapply")) {
            // Application date visibility follows the placeholder-label pattern used for the other
            // dates.
            this.getModel().setValue("appdate", dyn.get("appdate"));
            // app date label和时间隐藏
            this.getView().setVisible(dyn.get("appdate") == null, "labelap45");
            this.getView().setVisible(dyn.get("appdate") != null, "appdate");
            this.getView().setVisible(Boolean.TRUE, "bakapplyflex");
        } else {
            this.getView().setVisible(Boolean.FALSE, "bakapplyflex");
        }
        // 培养培训情况
        if (reportinfo.getBoolean("baktraininfo")) {
            DynamicObjectCollection traininfos = (DynamicObjectCollection) dyn.get("traininfo");
            // Clears the grid before rebuilding it, so rows from the previously selected period do
            // not remain. New row i is filled from source row i.
            this.getModel().deleteEntryData("traininfo");
            for (int trainIndex = 0; trainIndex < traininfos.size(); trainIndex++) {
                this.getModel().createNewEntryRow("traininfo");
                this.getModel().setValue("traintarget", traininfos.get(trainIndex).get("traintarget"), trainIndex);
                this.getModel().setValue("trainmeasure", traininfos.get(trainIndex).get("trainmeasure"), trainIndex);
                this.getModel().setValue("trainresult", traininfos.get(trainIndex).get("trainresult"), trainIndex);
                this.getModel().setValue("traindesc", traininfos.get(trainIndex).get("traindesc"), trainIndex);
            }
            this.getView().setVisible(Boolean.TRUE, "trainsituation");
        } else {
            this.getView().setVisible(Boolean.FALSE, "trainsituation");
        }
        // 推荐意见
        if (reportinfo.getBoolean("bakrecominfo")) {
            DynamicObjectCollection recominfos = (DynamicObjectCollection) dyn.get("recominfo");
            this.getModel().deleteEntryData("recominfo");
            for (int recomIndex = 0; recomIndex < recominfos.size(); recomIndex++) {
                // Type "0" reads the names of the referenced organization and recommender. Any
                // other type reads the free-text fields. Both land in the same two display
                // columns.
                this.getModel().createNewEntryRow("recominfo");
                // 推荐组织类型
                this.getModel().setValue("recomorgtype", recominfos.get(recomIndex).get("recomorgtype"), recomIndex);
                // 推荐组织和推荐人
                // 如果为内部，则view字段为recomorgtext和recomerout
                if ("0".equals(recominfos.get(recomIndex).getString("recomorgtype"))) {
                    // 推荐组织
                    this.getModel().setValue("recomorgtext", recominfos.get(recomIndex).getString("recomorg.name"), recomIndex);
                    // 推荐人
                    this.getModel().setValue("recomerout", recominfos.get(recomIndex).getString("recomer.name"), recomIndex);
                } else {
                    // 推荐组织
                    this.getModel().setValue("recomorgtext", recominfos.get(recomIndex).get("recomorgtext"), recomIndex);
                    // 推荐人
                    this.getModel().setValue("recomerout", recominfos.get(recomIndex).get("recomerout"), recomIndex);
                }
                // 推荐时间
                this.getModel().setValue("recomdate", recominfos.get(recomIndex).get("recomdate"), recomIndex);
                // 推荐评价
                this.getModel().setValue("recomeva", recominfos.get(recomIndex).get("recomeva"), recomIndex);
            }
            this.getView().setVisible(Boolean.TRUE, "recommend");
        } else {
            this.getView().setVisible(Boolean.FALSE, "recommend");
        }
        // 党委会审议设置
        Boolean processStatus = bakParamConfigService.getPartyCommitteeMeetingProcessStatus();
        // When the party-committee step is switched off in configuration, its section stays hidden
        // whatever the report flag says.
        if (!processStatus) {
            this.getView().setVisible(Boolean.FALSE, "bakexamineflex");
        } else {
            // 党委会审议
            if (reportinfo.getBoolean("bakexamine")) {
                this.getModel().setValue("meetsubject", getValueOrDef(dyn.getString("meetsubject")));
                this.getModel().setValue("meettime", dyn.get("meettime"));
                // meet time label和时间隐藏
                this.getView().setVisible(dyn.get("meettime") == null, "labelap46");
                this.getView().setVisible(dyn.get("meettime") != null, "meettime");
                this.getModel().setValue("meetlocation", getValueOrDef(dyn.getString("meetlocation")));
                this.getModel().setValue("meetconclusion", getValueOrDef(dyn.getString("meetconclusion")));
                this.getModel().setValue("partyillustrate", getValueOrDef(dyn.getString("partyillustrate")));
                this.getView().setVisible(Boolean.TRUE, "bakexamineflex");
            } else {
                this.getView().setVisible(Boolean.FALSE, "bakexamineflex");
            }
        }
        // 如果是快照态，不显示编辑按钮
        String snapFlag = (String) this.getView().getFormShowParameter().getCustomParam("cadre_file_snap_flag");
        // Runs after the ideenddate rule above, so in snapshot mode every edit button ends up
        // hidden.
        if ("1".equals(snapFlag)) {
            this.getView().setVisible(Boolean.FALSE, "edit_more0", "edit_more1", "edit_more2", "edit_more3", "edit_more4");
            this.getView().setVisible(Boolean.FALSE, "edit_one", "edit_more" + index);
        }
        // 增加附件面板
        setAllAttach(dyn);
    }

    /**
     * 设置页签样式
     *
     * @param tabIndex 选中索引
     */
    private void setTabStyle(int tabIndex) {
        // First resets all visible tab headers to the unselected style, then applies the selected
        // style to tabIndex alone.
        Map<String, Object> periodSelect = new HashMap<String, Object>(3);
        Map<String, Object> periodNoSelect = new HashMap<String, Object>(3);
        periodSelect.put("cstyles", this.periodSelectStyle);
        periodNoSelect.put("cstyles", this.periodNoSelectStyle);
        Integer num = Integer.valueOf(this.getView().getPageCache().get("num"));
        for (int index = 0; index < num; index++) {
            this.getView().updateControlMetadata("tabchild" + index, periodNoSelect);
        }
        this.getView().updateControlMetadata("tabchild" + tabIndex, periodSelect);
    }

    /**
     * Null and empty strings both display as "-".
     */
    private String getValueOrDef(String value) {
        return HRStringUtils.isEmpty(value) ? "-" : value;
    }

    // 权限控制
    public static boolean permShowClickError(IFormView view, String permItemId, BeforeClickEvent evt,String currentPage) {
        // Permission is checked against the display entity "soebs_bakcadreinfo_dv" using the given
        // item id and the current app id.
        String entityName = "soebs_bakcadreinfo_dv";
        if(HRStringUtils.isEmpty(entityName)){
            return false;
        }
        // 数据权限已变更时不允许继续操作
        if (Objects.nonNull(view.getParentView().getParentView().getParentView())) {
            // Reaches the view three levels up and stops the click if its data rights were
            // cancelled. A confirm dialog then asks the user to reopen the page.
            boolean cancelDataRight = view.getParentView().getParentView().getFormShowParameter().isCancelDataRight();
            logger.info("AbstractFormDrawEdit permShowClickError cancelDataRight:{}", cancelDataRight);
            if (cancelDataRight) {
                evt.setCancel(true);
                view.showConfirm(ResManager.loadKDString("对不起，您的数据权限已发生变更，无法继续操作，请重新打开页面。",
                        "CadreFileListPlugin_12", "sihc-soebs-formplugin", new Object[0]), MessageBoxOptions.None);
                return false;
            }
        }
        String appId = view.getFormShowParameter().getAppId();
        // A failed function-permission check cancels the event and shows the standard
        // no-permission message. Every failure path returns false; success returns true.
        boolean result = CommonUtil.hasPerm(entityName, permItemId, appId);
        if (!result) {
            evt.setCancel(true);
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * 根据后备干部档案编号与档案变更记录识别档案是否已有最新更新
     *
     * @param view
     * @param evt
     */
    public static void checkBakCadreStatus(IFormView view, BeforeClickEvent evt) {
        // The archive id comes from the parent view's "erfileid" parameter. The query service
        // reports whether the "soebs_bakcadrefile" record has changed since it was opened.
        Long bakCadreId = (Long) view.getParentView().getFormShowParameter().getCustomParams().get("erfileid");
        CadreFileQueryService cadreFileQueryService = new CadreFileQueryService();
        // 查询档案变更记录
        Boolean cadreFileChanged = cadreFileQueryService.getCadreFileChanged("soebs_bakcadrefile", bakCadreId);
        // A changed file cancels the click and shows a tip to close the page, without returning a
        // result to the caller.
        if (cadreFileChanged) {
            view.showTipNotification(ResManager.loadKDString("数据已发生变化，请关闭页面。", "AddBakCadrePeriodPlugin_0", "sihc-soebs-formplugin", new Object[]{}));
            evt.setCancel(true);
        }
    }
}
