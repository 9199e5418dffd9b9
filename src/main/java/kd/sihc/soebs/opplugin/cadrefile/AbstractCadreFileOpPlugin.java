package kd.sihc.soebs.opplugin.cadrefile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * Base of the operations that hand on or quit cadre files: only a file the current user still manages is changed.
 */
public abstract class AbstractCadreFileOpPlugin extends AbstractOperationServicePlugIn {

    /**
     * Whether the current user still manages the file: it is effective, and the user's data rule on cadre files in the
     * calling application (option variable currbizappid) covers it. Otherwise the operation gets an error for pk.
     */
    protected boolean checkManaged(DynamicObject file, Object pk) {
        boolean managed = file != null && "1".equals(file.getString("businessstatus"))
                && Boolean.TRUE.equals(((Map<?, ?>) HRMServiceHelper.invokeBizService("hrmp", "hrcs", "IHRCSDataPermissionService",
                "matchDataRule", RequestContext.get().getCurrUserId(), getOption().getVariableValue("currbizappid", null),
                "soebs_cadrefile", "47150e89000000ac", new QFilter[] {new QFilter("id", "=", file.getPkValue())},
                new HashMap<>())).get(file.getLong("id")));
        if (!managed) {
            getOperationResult().addErrorInfo(new OperateErrorInfo(pk,
                    ResManager.loadKDString("已不是您当前管理的在任干部。", "AbstractCadreFileOpPlugin_0", "sihc-soebs-formplugin")));
        }
        return managed;
    }

    /** Quits the file: it is no longer effective and keeps its end date, quit type and reason. */
    protected void quit(DynamicObject file, Date endDate, Long quitType, String quitReason) {
        file.set("businessstatus", "-1");
        file.set("enddate", endDate);
        file.set("quittype", quitType == null || quitType == 0L ? null : quitType);
        file.set("quitreason", quitReason);
        HRBaseServiceHelper.create("soebs_cadrefile").saveOne(file);
    }
}
