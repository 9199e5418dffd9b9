/*
 * Customizes the report approval bill list through three hooks, each calling the base plugin first
 * and then changing the event arguments in place. The management-organization filter's F7 picker
 * is limited to one structure project id, the org.id common filter loses its default value, and
 * submit or submit-and-effect is cancelled when more than one row is selected.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicListBasePlugin;

public class ReportApprovalListPlugin extends HRDynamicListBasePlugin {

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        // The picker can open from either the name column or the id column of manageorg, so both
        // get the same custom parameters.
        if ("manageorg.name".equals(fieldName) || "manageorg.id".equals(fieldName)) {
            // 管理组织筛选的F7限定结构项目
            Map<String, Object> customParams = args.getCustomParams();
            customParams.put("struct_project_is_to_all_areas", "true");
            List<Long> ids = Collections.singletonList(1040L);
            // The id list travels as a JSON string; the same single id 1040 is set by the edit
            // form's manageorg picker, so both screens offer the same organizations.
            customParams.put("struct_project_ids", SerializationUtils.toJsonString(ids));
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        for (FilterColumn commonFilterColumn : args.getCommonFilterColumns()) {
            String fieldName = commonFilterColumn.getFieldName();
            if (HRStringUtils.equals(fieldName, "org.id")) {
                // Replacing the default with an empty string means the org filter has no preset
                // value when the list opens.
                commonFilterColumn.setDefaultValue("");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        // 批量提交和提交生效校验一次只允许操作一条数据
        if (("submit".equals(key) || "submiteffect".equals(key)) && args.getListSelectedData().size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("一次只能操作一条数据。", "ReportApprovalListPlugin_0", "sihc-soebs-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }
}
