/*
 * Runs a dialog form that adds, edits or shows records of the hrpi_rotationinfo entity, with
 * attachments in the attachmentpanelap_std panel. In add or edit mode, loadCustomControlMetas
 * stores a "mustInputList" custom parameter. beforeBindData and propertyChanged later read it to
 * apply must-input rules for the current rotunittype. beforeBindData loads stored values or sets
 * defaults, and propertyChanged keeps rotdep, rotcomp, stposition and the position fields
 * consistent. Clicking btnsave checks the dates, then adds or updates through the base class
 * according to the "cus_status" custom parameter, and closes the dialog. State is shared through
 * page cache keys ("isNotAllowedExe", "isWriteBack") and form show parameters.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sihc.soebs.common.util.FormBizChangeUtils;
import kd.sihc.soebs.formplugin.web.cadre.file.base.AbstractFormDrawEdit;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.FieldContainerViewService;
import kd.sihc.soebs.formplugin.web.cadre.file.drawutil.RotAndTemGeneralService;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 交流轮岗信息弹窗绘制插件
 */
public class RotationInfoDrawPlugin extends AbstractFormDrawEdit {

	/**
	 * Used only by getGroupAp to redraw each field group as a flex container.
	 */
	private final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();
	/**
	 * Holds the logic shared with the sibling form: must-input parsing, F7 filters, visibility by
	 * post pattern and layout tweaks.
	 */
	private final RotAndTemGeneralService rotAndTemGeneralService = new RotAndTemGeneralService();
	private static Log LOG = LogFactory.getLog(RotationInfoDrawPlugin.class);


	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		// The btnsave click reaches click(). The F7 listeners on position and stposition send both
		// lookups through beforeF7Select.
		this.addClickListeners(new String[] {"btnsave"});
		kd.bos.form.field.BasedataEdit aPosition = this.getView().getControl("position");
		aPosition.addBeforeF7SelectListener(this);
		BasedataEdit aStdPosition = this.getView().getControl("stposition");
		aStdPosition.addBeforeF7SelectListener(this);

	}

	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
		FormShowParameter formShowParameter = (FormShowParameter) args.getSource();
		// The status is read before the super call, from the same show parameter the custom
		// parameter is written to.
		OperationStatus status = formShowParameter.getStatus();
		super.loadCustomControlMetas(args);
		//新增或编辑时解析必填字段列表
		if (OperationStatus.ADDNEW.equals(status) || OperationStatus.EDIT.equals(status)) {
			// The list is only computed for ADDNEW and EDIT. In VIEW mode "mustInputList" stays
			// unset, so the later sizeIsEmpty checks (true for null) skip must-input handling.
			List<String> mustInputList = rotAndTemGeneralService.changeParameter((FormShowParameter) args.getSource());
			// Kept on the show parameter so beforeBindData and propertyChanged can reread it after
			// this metadata phase.
			formShowParameter.setCustomParam("mustInputList", mustInputList);
			LOG.info("Rot execute loadCustomControlMetas:{},execute time:{}", JSON.toJSONString(mustInputList), System.currentTimeMillis());
		}
	}

	/**
	 * 在数据绑定之前添加定制化的初始化逻辑
	 *
	 * @param e {@link EventObject}
	 */
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// The full binding logic runs only when both fields were drawn on the form. Otherwise the
		// service's prevalidation handles the view.
		if (isFieldExist("postpattern") && isFieldExist("stposition")) {
			FormShowParameter formShowParameter = this.getView().getFormShowParameter();
			OperationStatus status = formShowParameter.getStatus();
			if (OperationStatus.EDIT.equals(status) || OperationStatus.VIEW.equals(status)) {
				// Edit and view both need the stored values and the stored attachments. A new
				// record has neither.
				setValueFromDb(formShowParameter, "hrpi_rotationinfo", null);
				setAttachment("hrpi_rotationinfo", "attachmentpanelap_std");
			}
			//重置数据变更标记
			this.getModel().setDataChanged(false);
			//添加时默认值：单位类型--内部
			if (OperationStatus.ADDNEW.equals(status)) {
				// Defaults are written straight onto the data entity after the dirty flag was
				// reset. setBizChanged then marks them as business changes so they are still
				// treated as entered values.
				this.getModel().getDataEntity().set("rotunittype", "0");
				this.getModel().getDataEntity().set("postpattern", "1");
				FormBizChangeUtils.setBizChanged(this.getModel().getDataEntity(), new String[]{"rotunittype", "postpattern"});

			}
			// On add this reads "0" and "1", so setVisibleByUnittype takes the internal branch.
			String rotunittype = this.getModel().getDataEntity().getString("rotunittype");
			String postpattern = this.getModel().getDataEntity().getString("postpattern");
			setVisibleByUnittype(rotunittype, postpattern);
			List<String> mustInputList = formShowParameter.getCustomParam("mustInputList");
			LOG.info("Rot execute beforeBindData:{},execute time:{}", JSON.toJSONString(mustInputList), System.currentTimeMillis());
			// Must-input rules depend on rotunittype, so they are applied after the visibility
			// pass.
			if (!CollectionUtils.sizeIsEmpty(mustInputList)) {
				rotAndTemGeneralService.setMustInputForType(this.getView(), mustInputList, rotunittype, formShowParameter.getFormId());
			}

		} else {
			rotAndTemGeneralService.prevalidation(this.getView());
		}
	}

	/**
	 * 操作执行完毕，显示执行结果。
	 *
	 * @param args {@link AfterDoOperationEventArgs}
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String key = args.getOperateKey();
		OperationResult result = args.getOperationResult();
		// Only a successful do_save sets the flag. click() removes it again when date validation
		// fails.
		if (result.isSuccess() && HRStringUtils.equals(key, "do_save")) {
			this.getView().getPageCache().put("isNotAllowedExe","1");
			this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功", "ReportDisplayEntryPlugin_8", "sihc-soebs-formplugin"));
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		super.propertyChanged(args);
		String propertyName = args.getProperty().getName();
		// Either field can change which controls show, so visibility and must-input rules are
		// recomputed together.
		if ("rotunittype".equals(propertyName) || "postpattern".equals(propertyName)) {
			String rotunittype = this.getModel().getDataEntity().getString("rotunittype");
			String postpattern = this.getModel().getDataEntity().getString("postpattern");
			setVisibleByUnittype(rotunittype, postpattern);
			FormShowParameter formShowParameter = this.getView().getFormShowParameter();
			List<String> mustInputList = formShowParameter.getCustomParam("mustInputList");
			if (!CollectionUtils.sizeIsEmpty(mustInputList)) {
				rotAndTemGeneralService.setMustInputForType(this.getView(), mustInputList, rotunittype, this.getView().getFormShowParameter().getFormId());
			}
		}
		if ("position".equals(propertyName)) {
			DynamicObject position = this.getModel().getDataEntity(true).getDynamicObject("position");
			if (position == null) {
				// A cleared position leaves rotdep untouched.
				return;
			}
			DynamicObject rotdep = this.getModel().getDataEntity(true).getDynamicObject("rotdep");
			//rotdep为空时，用岗位的行政组织回写
			if (rotdep == null && position.getDynamicObject("adminorg") != null) {
				this.getView().getPageCache().put("isWriteBack", "1");
				this.getModel().setValue("rotdep", position.getDynamicObject("adminorg"));
			}
		}
		if ("rotdep".equals(propertyName)) {
			// Runs before rotcomp is derived, so the cache-driven changes see the new rotdep
			// first.
			rotAndTemGeneralService.changeDataByCache(this.getModel(), this.getView());
			DynamicObject rotdep = this.getModel().getDataEntity(true).getDynamicObject("rotdep");
			if (rotdep != null) {
				// stposition can only be chosen once rotdep is set, and rotcomp always follows
				// rotdep's company.
				this.getView().setEnable(true, new String[]{"stposition"});
				this.getModel().setValue("rotcomp", rotdep.getDynamicObject("company"));
			} else {
				this.getModel().setValue("rotcomp", null);
				this.getView().setEnable(false, new String[]{"stposition"});
			}
		}
		//岗位模式变化时，岗位信息全部清除
		if ("postpattern".equals(propertyName)  ) {
			// This runs after the visibility branch above, so the position fields are cleared
			// under the new pattern's layout.
			this.getModel().setValue("position", null);
			this.getModel().setValue("stposition", null);
			this.getModel().setValue("job", null);
		}

	}

	/**
	 * A rotunittype of "0" shows the base-data fields and clears the free-text ones. Any other
	 * value, null included, shows the text fields, resets postpattern to "1" and clears rotdep.
	 */
	private void setVisibleByUnittype(String rotunittype, String postpattern) {
		if ("0".equals(rotunittype)) {
			this.getView().setVisible(false, new String[]{"rotdeptext", "rotcomptext", "positiontext"});
			this.getView().setVisible(true, new String[]{"rotdep", "rotcomp", "job", "position", "postpattern", "stposition"});
			// rotcomp is read-only because propertyChanged derives it from rotdep.
			this.getView().setEnable(false, new String[]{"rotcomp"});
			//管理组织为空不能选择标准岗位
			DynamicObject rotdep = this.getModel().getDataEntity().getDynamicObject("rotdep");
			if (rotdep == null) {
				this.getView().setEnable(false, new String[]{"stposition"});
			}
			rotAndTemGeneralService.setVisibleByPostPattern(postpattern, this.getView());
			this.getModel().setValue("rotcomptext", (String) null);
			this.getModel().setValue("rotdeptext", (String) null);
			this.getModel().setValue("positiontext", (String) null);
			// Clearing the text fields is marked as a business change so the blanks are kept as
			// the record's values.
			FormBizChangeUtils.setBizChanged(this.getModel().getDataEntity(), new String[]{"rotcomptext", "rotdeptext", "positiontext"});
		} else {
			this.getView().setVisible(false, new String[]{"rotdep", "rotcomp", "job", "position", "postpattern", "stposition"});
			this.getView().setVisible(true, new String[]{"rotdeptext", "rotcomptext", "positiontext"});
			// Resetting postpattern to "1" matches the add default, so a later switch back to "0"
			// starts from that pattern.
			this.getModel().setValue("postpattern", "1");
			this.getModel().setValue("rotdep", null);
		}
	}


	/**
	 * 在弹出过滤F7前
	 *
	 * @param args {@link BeforeF7SelectEvent}
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent args) {
		super.beforeF7Select(args);
		// Filtering uses the model's current values and this form's id, for both position and
		// stposition.
		rotAndTemGeneralService.beforeF7SelectForFilter(args, this.getModel(), this.getView().getFormShowParameter().getFormId());

	}

	/**
	 * 按钮点击事件
	 *
	 * @param evt {@link EventObject}
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// "cus_addnew" adds and "cus_edit" updates. Any other status does nothing after
		// validation.
		String status = formShowParameter.getCustomParam("cus_status");
		Control source = (Control) evt.getSource();
		if (HRStringUtils.equals("btnsave", source.getKey())) {
			if (!validateStartEndDate()) {
				// Removing the flag lets a corrected save run again.
				getPageCache().remove("isNotAllowedExe");
				return;
			}
			if ("cus_addnew".equals(status)) {
				DynamicObject dataEntity = this.getModel().getDataEntity();
				Map<String, Object> result = super.addAttachData("hrpi_rotationinfo", this.getView(), dataEntity,false);
				// The id is read from the first entry of the "data" list. For example, data =
				// [{ids:[101]}] gives newInsertId 101, which links the attachments to the new
				// record.
				if ((Boolean) result.get("success") && !CollectionUtils.sizeIsEmpty(result)) {
					List<Long> ids = (List<Long>)((HashMap)((List)result.get("data")).get(0)).get("ids");
					if (!CollectionUtils.sizeIsEmpty(ids)) {
						Long newInsertId = ids.get(0);
						super.successAfterSave(newInsertId, result, "attachmentpanelap_std", "hrpi_rotationinfo");
					}
				}
				// The dialog is closed with the result whether or not the add succeeded.
				AttacheHandlerService.getInstance().closeView(this.getView(), result, this.getView().getParentView());
			} else if ("cus_edit".equals(status)){
				Map<String, Object> result = super.updateAttachData("hrpi_rotationinfo", this.getView(), false, (DynamicObject)null);
				if ((Boolean) result.get("success")) {
					// In edit mode the record id comes from the "pkid" custom parameter, not from
					// the save result.
					Object pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
					super.successAfterSave(pkId, result, "attachmentpanelap_std", "hrpi_rotationinfo");
				}
				AttacheHandlerService.getInstance().closeView(this.getView(), result, this.getView().getParentView());
			}
		}
	}

	@Override
	protected boolean validateStartEndDate() {
		// A field missing from the form yields null, which skips the check.
		Date startDate = getDateIfExist("startdate");
		Date endDate = getDateIfExist("enddate");
		// checkTipTime only decides whether a tip is shown. The validation result is the same
		// either way.
		boolean isTip = checkTipTime();
		//开始日期晚于结束日期时校验不通过
		if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
			if (isTip) {
				this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sihc-soebs-formplugin"));
			}
			return false;
		}
		return true;
	}

	@Override
	protected FlexPanelAp getGroupAp(Map<String, Object> group, int index, Map<String, Object> tabList, IFormView view,FlexPanelAp fieldsetPanelAp) {
		//创建flex容器，在容器中放置adconap
		List<DrawFormFieldDto> list = formatFlexFields(group,tabList);
		// The service adjusts the formatted field list before the container is built from it.
		rotAndTemGeneralService.changeGroupAp(list);
		// Each group gets its own key from its index, so index 2 becomes "containerFlex_2".
		// diffMap comes from diffDialogOrForm.
		return fieldContainerViewService.redrawAdconAp(list,"containerFlex_" + index, (String)group.get("gname"), "perroot", diffMap, view,fieldsetPanelAp);
	}

	/**
	 * 自定义绘制处理
	 */
	@Override
	protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
		// Walks to the first child of the first child, expected to be FlexPanelAp containers. Each
		// empty level skips the custom drawing.
		if (!CollectionUtils.sizeIsEmpty(flexPanelAp.getItems())) {
			FlexPanelAp contentItems = (FlexPanelAp) flexPanelAp.getItems().get( 0);
			if (!CollectionUtils.sizeIsEmpty(contentItems.getItems())) {
				FlexPanelAp controlAp = (FlexPanelAp) contentItems.getItems().get( 0);
				rotAndTemGeneralService.customDrawAp(controlAp);
			}
		}
	}

	/**
	 * Attachment removal and upload use the base class's default handling for this form.
	 */
	public void remove(UploadEvent evt) {
		defaultRemoveAttachment(evt);
	}

	public void upload(UploadEvent evt) {
		defaultUploadAttachment(evt);
	}

	@Override
	protected Map<String, Object> diffDialogOrForm() {
		Map<String, Object> diffMap = super.diffDialogOrForm();
		// Adds the attachment panel key to the base map so this dialog's attachment panel is
		// included.
		diffMap.put("attachmentpanelap_std", "attachmentpanelap_std");
		return diffMap;
	}


}
