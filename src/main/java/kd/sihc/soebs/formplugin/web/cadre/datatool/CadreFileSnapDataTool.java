/*
 * List-plugin data tool for cadre file snapshots. Creating takes the selected cadre files, loads
 * them by id, pairs each with a snapshot domain object holding the header's end date, quit type
 * and quit reason, and passes both to the application service. Modifying loads the selected
 * snapshots and overwrites each with every non-null form value whose property name also exists on
 * the snapshot entity, then updates them. A toolbar item clears all form fields. When
 * "filterexist" is set, the cadre-file picker hides files whose pid already appears in a snapshot.
 */
package kd.sihc.soebs.formplugin.web.cadre.datatool;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapBO;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 干部档案快照 数据工具
 */
public class CadreFileSnapDataTool extends HRDynamicListBasePlugin implements BeforeF7SelectListener {

    /**
     * 新增干部档案快照
     */
    public static final String CREATE_CADRE_FILE_SNAP = "createcadrefilesnap";

    /**
     * 修改干部档案快照
     */
    public static final String MODIFY_CADRE_FILE_SNAP = "modifycadrefilesnap";

    /**
     * Looked up once when the class loads and shared by every instance of the plugin.
     */
    private static final CadreFileApplicationService cadreFileAppService =
            ServiceFactory.getService(CadreFileApplicationService.class);

    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners("toolbarap");
        this.addClickListeners(CREATE_CADRE_FILE_SNAP, MODIFY_CADRE_FILE_SNAP);
        // Registering this plugin on the "cadrefile" picker is what makes beforeF7Select below
        // run.
        BasedataEdit cadreFileBase = this.getView().getControl("cadrefile");
        cadreFileBase.addBeforeF7SelectListener(this);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if ("baritemap".equals(itemKey)) {
            // Every property of the form's data entity is set to null, including the org defaults
            // written in afterCreateNewData.
            DataEntityPropertyCollection properties = this.getModel().getDataEntity()
                    .getDataEntityType().getProperties();
            for (IDataEntityProperty property : properties) {
                this.getModel().setValue(property.getName(), null);
            }
            this.getView().showSuccessNotification("clean ok");
        }
    }

    @Override
    public void click(EventObject evt) {
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (CREATE_CADRE_FILE_SNAP.equals(key)) {
            this.createCadreFileSnapData();
        }
        if (MODIFY_CADRE_FILE_SNAP.equals(key)) {
            this.modifyCadreFileSnapData();
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // New form data starts with the same fixed value in all three org fields.
        this.getModel().setValue("manageorg", 100000L);
        this.getModel().setValue("adminorg", 100000L);
        this.getModel().setValue("org", 100000L);
    }

    /**
     * 创建数据
     */
    private void createCadreFileSnapData() {
        DynamicObjectCollection cadreFileArr = this.getModel().getDataEntity()
                .getDynamicObjectCollection("cadrefile");
        // With no selection, the field is reset and a tip is shown; the service is never called.
        if (CollectionUtils.isNotEmpty(cadreFileArr)) {
            DynamicObject[] cadreFileDbArr = this.queryCadreFileFromDb(cadreFileArr, "soebs_cadrefile");
            // Every selected file receives the same end date, quit type and reason taken from the
            // form header.
            Map<Long, CadreFileSnapBO> cadreFileSnapBOMap = this.getLongCadreFileSnapBOMap(cadreFileDbArr);
            // The snapshot map is keyed by cadre file id, matching the ids of the loaded files
            // passed alongside it.
            cadreFileAppService.createCadreFileSnap(Lists.newArrayList(cadreFileDbArr), cadreFileSnapBOMap);
            this.getView().showSuccessNotification("create ok");
            return;
        }
        this.getModel().setValue("cadrefile", null);
        this.getView().showTipNotification("please select cadrefile data");
    }

    /**
     * 修改数据
     */
    private void modifyCadreFileSnapData() {
        DynamicObjectCollection cadreFileSnapArr = this.getModel().getDataEntity()
                .getDynamicObjectCollection("cadrefilesnap");
        if (CollectionUtils.isNotEmpty(cadreFileSnapArr)) {
            DynamicObject[] cadreFileSnapDbArr = this.queryCadreFileFromDb(cadreFileSnapArr, "soebs_cadrefilesnap");
            // An empty snapshot object is generated only to obtain the entity type, so the loop
            // walks the snapshot's properties rather than the form's.
            IDataEntityType dataEntityType = HRBaseServiceHelper.create("soebs_cadrefilesnap")
                    .generateEmptyDynamicObject().getDataEntityType();
            // 将表单上非空的同名字段值写入快照
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            for (IDataEntityProperty property : properties) {
                String name = property.getName();
                DynamicObject dataEntity = this.getModel().getDataEntity();
                if (dataEntity.containsProperty(name)) {
                    Object updateVal = dataEntity.get(name);
                    for (DynamicObject dynamicObject : cadreFileSnapDbArr) {
                        // Null form values are skipped, so blank fields keep the snapshot's stored
                        // value. For example, with "enddate" empty and "quitreason" filled, only
                        // "quitreason" changes on each selected snapshot.
                        if (null != updateVal) {
                            dynamicObject.set(name, updateVal);
                        }
                    }
                }
            }
            HRBaseServiceHelper.create("soebs_cadrefilesnap").update(cadreFileSnapDbArr);
            // The selection is cleared only after a successful update.
            this.getModel().setValue("cadrefilesnap", null);
            this.getView().showSuccessNotification("modify ok");
            return;
        }
        this.getView().showTipNotification("please select cadrefilesnap data");
    }

    /**
     * 查询相关数据
     * @param cadreFileArr  单据数据
     * @param entityKey   实体key
     * @return  结果
     */
    private DynamicObject[] queryCadreFileFromDb(DynamicObjectCollection cadreFileArr, String entityKey) {
        // Each multi-select row's "fbasedataid_id" is the id of the referenced record; the same
        // lookup serves both cadre files and snapshots, chosen by entityKey.
        Long[] cadreFileIds = cadreFileArr.stream().map(obj -> obj.getLong("fbasedataid_id")).toArray(Long[]::new);
        return  HRBaseServiceHelper.create(entityKey).loadDynamicObjectArray(cadreFileIds);
    }

    /**
     * 转为领域对象
     * @param cadreFileDbArr 干部档案信息
     * @return 干部档案领域对象Map
     */
    private Map<Long, CadreFileSnapBO> getLongCadreFileSnapBOMap(DynamicObject[] cadreFileDbArr) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Object endDate = dataEntity.get("enddate");
        Object quitType = dataEntity.get("quittype_id");
        Object quitReason = dataEntity.get("quitreason");
        // Every file id maps to an identical three-entry map taken from the header; a duplicate id
        // simply overwrites the same key.
        Map<Long, Map<String, Object>> quitInfoMap = Maps.newHashMapWithExpectedSize(cadreFileDbArr.length);
        for (DynamicObject dynamicObject : cadreFileDbArr) {
            Map<String, Object> oneCadreFileRowMap = Maps.newHashMapWithExpectedSize(3);
            oneCadreFileRowMap.put("enddate", endDate);
            oneCadreFileRowMap.put("quittype", quitType);
            oneCadreFileRowMap.put("quitreason", quitReason);
            quitInfoMap.put(dynamicObject.getLong("id"), oneCadreFileRowMap);
        }
        return this.getCadreFileSnapBOMap(quitInfoMap);
    }

    /**
     * 转为领域对象
     * @param quitInfoMap   干部档案id与离岗信息
     * @return  干部领域map
     */
    private Map<Long, CadreFileSnapBO> getCadreFileSnapBOMap(Map<Long, Map<String, Object>> quitInfoMap) {
        Map<Long, CadreFileSnapBO> cadreFileSnapBOMap = Maps.newHashMapWithExpectedSize(quitInfoMap.size());
        for (Map.Entry<Long, Map<String, Object>> quitInfoEntry : quitInfoMap.entrySet()) {
            Long cadreFileId = quitInfoEntry.getKey();
            Map<String, Object> quitInfoMapVal = quitInfoEntry.getValue();
            CadreFileSnapBO cadreFileSnapBO = new CadreFileSnapBO();
            // Every snapshot object built here gets create source "2".
            cadreFileSnapBO.setCreateSource("2");
            cadreFileSnapBO.setQuitReason(quitInfoMapVal.get("quitreason"));
            // The casts require "quittype_id" to hold a Long and "enddate" a Date, or null; any
            // other type throws ClassCastException.
            cadreFileSnapBO.setQuitTypeId((Long) quitInfoMapVal.get("quittype"));
            cadreFileSnapBO.setEndDate((Date) quitInfoMapVal.get("enddate"));
            cadreFileSnapBOMap.put(cadreFileId, cadreFileSnapBO);
        }
        return cadreFileSnapBOMap;
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        DynamicObject dataEntity = getModel().getDataEntity();
        boolean filterExist = dataEntity.getBoolean("filterexist");
        if (filterExist) {
            // The "1 = 1" filter matches every snapshot row, so the pid of every existing snapshot
            // is collected. The "not in" filter then keeps only cadre files whose pid has no
            // snapshot yet.
            DynamicObject[] pidArr = HRBaseServiceHelper.create("soebs_cadrefilesnap")
                    .queryOriginalArray("pid", QFilter.of("1 = 1").toArray());
            List<Long> pidList = Arrays.stream(pidArr).map(obj -> obj.getLong("pid")).collect(Collectors.toList());
            QFilter pidFilter = new QFilter("pid", "not in", pidList);
            evt.addCustomQFilter(pidFilter);
        }
    }
}
