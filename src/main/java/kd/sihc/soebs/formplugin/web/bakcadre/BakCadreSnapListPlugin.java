/*
 * Runs a list of snapshot records: it shapes the filter panel and the sort order, and turns a
 * click on the person_name link into a read-only multi-view page opened in a new main tab. On a
 * click, the focused row's primary key is used to load the record from the list's bill entity.
 * showRelatedPage then calls cacheJsonStr, which reads one multi-view configuration record, builds
 * a map of groups, head fields and file type, passes it through CardExtCommon, and returns it as
 * JSON. showRelatedPage parses that JSON back, puts a fixed tab first, and copies configuration,
 * row and parent-view values into custom parameters before showing soebs_dynfilepage.
 */
package kd.sihc.soebs.formplugin.web.bakcadre;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;
import kd.sihc.soebs.business.cadre.file.MultiViewTempService;
import kd.sihc.soebs.business.cadre.file.PageRegConfigService;
import kd.sihc.soebs.business.formservice.SoeBsMultiViewSnapHelper;
import kd.sihc.soebs.common.enums.MultiViewConfigEnum;
import kd.sihc.soebs.formplugin.web.cadre.CleanHrDataPermStructProjectId;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 后备干部信息快照动态表单列表插件
 */
public class BakCadreSnapListPlugin extends HRDynamicListBasePlugin implements ManageOrgFilter {

	private static final Log logger = LogFactory.getLog(BakCadreSnapListPlugin.class);

	/**
	 * Filter event hook that only delegates to filterManager from ManageOrgFilter; this class adds
	 * nothing else here.
	 */
	public void filterColumnSetFilter(SetFilterEvent args) {
		filterManager(args);
	}

	/**
	 * 过滤字段F7设置,管理组织显示所有区域
	 *
	 * @param args
	 */
	@Override
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		super.filterContainerBeforeF7Select(args);
		String fieldName = args.getFieldName();
		// Only the manageorg.number F7 gets the struct_project_is_to_all_areas flag; other fields
		// keep whatever parameters the base class set.
		if ("manageorg.number".equals(fieldName)) {
			Map<String, Object> customParams = args.getCustomParams();
			customParams.put("struct_project_is_to_all_areas", "true");
		}
	}

	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);
		List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
		for (FilterColumn commonFilterColumn : commonFilterColumns) {
			String fieldName = commonFilterColumn.getFieldName();
			if (HRStringUtils.equals(fieldName, "manageorg.number")) {
				// The cast assumes the manageorg.number column is a CommonBaseDataFilterColumn;
				// any other column type would throw ClassCastException here.
				List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
				// The first combo item becomes the default, and with no items the existing default
				// is left as it was.
				if (!CollectionUtils.isEmpty(comboItems)) {
					commonFilterColumn.setDefaultValue(comboItems.get(0).getValue());
				}

			} else if (HRStringUtils.equals(fieldName, "org.number")) {
				// Clears the org.number default so that no organization is preselected.
				commonFilterColumn.setDefaultValue("");
			}
		}
	}

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		super.beforeCreateListDataProvider(args);
		// Called after super, so it acts on the view after the base provider setup has run.
		CleanHrDataPermStructProjectId.cleanDataPermStructProjectId(this.getView());
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		String fieldName = args.getHyperLinkClickEvent().getFieldName();
		if (HRStringUtils.equals("person_name", fieldName)) {
			// Cancels the default hyperlink handling so that only the custom page below opens;
			// other fields keep the default handling.
			args.setCancel(true);
			IListView listView = (IListView) getView();
			// Casting the Object key to long unboxes a Long, so a null key throws
			// NullPointerException, and these lines sit outside the try block.
			long fileId = (long) listView.getFocusRowPkId();
			ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
			String billFormId = formShowParameter.getBillFormId();

			// Any exception while loading the record or building the page is logged and shown as a
			// generic error notification, and no page opens.
			try {
				HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(billFormId);
				DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(Long.valueOf(fileId));
				showRelatedPage(dynamicObject);
			} catch (Exception esc) {
				logger.error("BackCadreSnapListPlugin billListHyperLinkClick person_name es:", esc);
				this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
						"CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * 显示后备干部档案快照页面
	 * 
	 * @param dynamicObject
	 */
	private void showRelatedPage(DynamicObject dynamicObject) {
		IFormView view = this.getView();
		// The configuration record id comes from the enum constant, not from the clicked row.
		Long cnfId = MultiViewConfigEnum.BAKCADREFILESNAP.getId();
		String cnfStr = cacheJsonStr(cnfId);
		Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
		// An empty configuration shows an error and returns before anything is added or opened.
		if (null == infoGroupConfig || infoGroupConfig.size() == 0) {
			this.getView().showErrorNotification(ResManager.loadKDString("程序异常，请联系管理员",
					"CadreFileListPlugin_4", "sihc-soebs-formplugin", new Object[0]));
			return;
		}
		// The tabentry list is changed in place, so it must be present in the map and modifiable.
		List<Map<String, Object>> tabEntrys = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
		LinkedHashMap<String, Object> backInfo = Maps.newLinkedHashMapWithExpectedSize(16);
		backInfo.put("dialogpagenumber", "soebs_bakcadreinfo_dg");
		backInfo.put("groupname", ResManager.loadKDString("后备信息", "CadreFileListPlugin_16", "sihc-soebs-formplugin"));
		backInfo.put("targetkey", "1000_S");
		backInfo.put("seq", "1");
		backInfo.put("pagenumber", "soebs_bakcadreinfo_dv");
		backInfo.put("mappingFormid", "soecs_bakcadreperiod");
		// Index 0 makes this hand-built entry the first tab, ahead of every configured group.
		tabEntrys.add(0, backInfo);
		// The return value is ignored, and tabentry is read from the map again just below, so only
		// changes this call makes to infoGroupConfig itself reach the page.
		MultiViewTempService.getInstance().getInfoGroupAuthList(infoGroupConfig);
		FormShowParameter pageFormShowParameter = new FormShowParameter();
		List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
		List<Map<String, Object>> headEntryList = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
		pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
		pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
		pageFormShowParameter.setCustomParam("cnfid", cnfId);
		if (CollectionUtils.isNotEmpty(tabEntryList)) {
			// currpage is the target key of whatever entry is first after the call above, which is
			// 1000_S if the inserted entry is still first; with an empty list, no currpage is set.
			pageFormShowParameter.setCustomParam("currpage", tabEntryList.get(0).get("targetkey"));
		}
		// erfileid and fileId on the next lines both carry the same record id.
		pageFormShowParameter.setCustomParam("erfileid", dynamicObject.getLong("id"));
		pageFormShowParameter.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
		pageFormShowParameter.setCustomParam("filetype", infoGroupConfig.get("filetype"));
		pageFormShowParameter.setCustomParam("preview", null);
		pageFormShowParameter.setCustomParam("type", "tabentry");
		pageFormShowParameter.setCustomParam("isOnlyView", "true");
		ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
		String billFormId = formShowParameter.getBillFormId();
		pageFormShowParameter.setCustomParam("billFormId", billFormId);
		pageFormShowParameter.setCustomParam("fileId", dynamicObject.getLong("id"));
		// The snapshot helper gets the record id and the parameter object, so it can add its own
		// values before the page opens.
		SoeBsMultiViewSnapHelper.setBakFileSnapData(dynamicObject.getLong("id"), pageFormShowParameter);
		setCommonCustomParam(pageFormShowParameter, view, dynamicObject);
		pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		pageFormShowParameter.setFormId("soebs_dynfilepage");
		String typeName = (String) infoGroupConfig.get("filetype");
		String name = dynamicObject.getString("person.name");
		// The caption joins file type and person name, so file type A and person B give the
		// caption A-B.
		String caption = MessageFormat.format(ResManager.loadKDString("{0}-{1}", "CadreFileListPlugin_10", "sihc-soebs-formplugin"), typeName, name);
		pageFormShowParameter.setCaption(caption);
		// The page id is the list page id followed by the record id, so each record gets its own
		// page id under this list.
		pageFormShowParameter.setPageId(this.getView().getPageId() + dynamicObject.getString("id"));
		this.getView().showForm(pageFormShowParameter);
	}

	/**
	 * 干部文件配置信息缓存字符串
	 * 
	 * @param cnfId
	 * @return
	 */
	private String cacheJsonStr(Long cnfId) {
		HRBaseServiceHelper configHelper = new HRBaseServiceHelper("soebs_multiviewconfig");
		// Loads the configuration entity by its id; the fields read below come from this one
		// object.
		DynamicObject cnfDy = configHelper.loadDynamicObject(new QFilter("id", "=", cnfId));
		Map<String, Object> infoGroupConfig = new HashMap<>(16);
		infoGroupConfig.put("number", cnfDy.getString("number"));
		infoGroupConfig.put("name", cnfDy.getString("name"));
		infoGroupConfig.put("filetype", cnfDy.getString("erfiletype.name"));
		DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");
		// Group entries are parsed into the map only when present, using the pc layout argument.
		if (!groupEntity.isEmpty()) {
			PageRegConfigService.getInstance().parsePageRegConfigMainMap(infoGroupConfig, groupEntity, "pc");
		}
		parsePageRegConfigHeadMap(infoGroupConfig, cnfDy);
		infoGroupConfig.put("modifytime", cnfDy.getString("modifytime"));
		if (null == infoGroupConfig || infoGroupConfig.size() == 0) {
			this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "CadreFileListPlugin_5", "sihc-soebs-formplugin", new Object[0]));
			logger.info("BackCadreSnapListPlugin cacheJsonStr cacheJsonStrEmpty", cnfId);
			return null;
		}
		// The side bar DTO wraps the map together with this view's show parameter, and the JSON is
		// taken from the DTO's map after reSetSideBarData, so any change it makes is kept.
		SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, getView().getFormShowParameter());
		new CardExtCommon().reSetSideBarData(sideBarDataDTO);
		return SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
	}

	/**
	 * 解析表头配置
	 * 
	 * @param dbInfo
	 * @param cnfDy
	 */
	private void parsePageRegConfigHeadMap(Map<String, Object> dbInfo, DynamicObject cnfDy) {
		// Builds one map per head row, in row order, and stores the list under headentity.
		List<Map<String, Object>> list = new ArrayList<>();
		DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");

		for (DynamicObject head : headEntity) {
			Map<String, Object> headMap = new HashMap<>(16);
			DynamicObject dynamicObject = head.getDynamicObject("fieldname");
			// A row without a referenced field still adds an empty map, so the list has one entry
			// per head row.
			if (dynamicObject != null){
				headMap.put("number", dynamicObject.getString("number"));
				headMap.put("name", dynamicObject.getString("name"));
				headMap.put("configurable", dynamicObject.getBoolean("configurable"));
				headMap.put("source", dynamicObject.getString("source.number"));
				headMap.put("istagshow", dynamicObject.getBoolean("istagshow"));
				// isedit and isaudit come from the head row itself, while the other keys come from
				// the referenced field.
				headMap.put("isedit", head.getBoolean("headisedit"));
				headMap.put("isaudit", head.getBoolean("headisaudit"));
			}
			list.add(headMap);
		}
		dbInfo.put("headentity", list);
	}

	/**
	 * Copies context parameters from the current view's show parameter, and person, employee and
	 * depemp ids from the clicked record, onto the new page's parameters.
	 */
	public void setCommonCustomParam(FormShowParameter formShowParameter, IFormView view, DynamicObject dynamicObject) {
		formShowParameter.setCustomParam("businessstatus", view.getFormShowParameter().getCustomParam("businessstatus"));
		formShowParameter.setCustomParam("name", view.getFormShowParameter().getCustomParam("name"));
		formShowParameter.setCustomParam("filetypenumber", view.getFormShowParameter().getCustomParam("filetypenumber"));
		// 子页面
		formShowParameter.setCustomParam("adminorgid", view.getFormShowParameter().getCustomParam("adminorgid"));
		// 子页面
		formShowParameter.setCustomParam("empentrel", view.getFormShowParameter().getCustomParam("empentrel"));

		// Each id is read through the reference path on the record, such as person.id.
		formShowParameter.setCustomParam("person", dynamicObject.getLong("person.id"));
		formShowParameter.setCustomParam("employee", dynamicObject.getLong("employee.id"));
		formShowParameter.setCustomParam("depemp", dynamicObject.getLong("depemp.id"));
		//子页面使用
		formShowParameter.setCustomParam("cmpemp", view.getFormShowParameter().getCustomParam("cmpemp"));
		//子页面使用
		formShowParameter.setCustomParam("empposrel", view.getFormShowParameter().getCustomParam("empposrel"));
	}

	/**
	 * 动态表单默认根据失效日期降序排序
	 *
	 * @param setFilterEvent
	 */
	@Override
	public void setFilter(SetFilterEvent setFilterEvent) {
		super.setFilter(setFilterEvent);
		// Set after super, so descending invaliddate replaces any ordering the base class chose.
		setFilterEvent.setOrderBy("invaliddate desc");
	}
}
