package kd.sihc.soebs.business.domain.bakcadre;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * What the backup-cadre configuration touches: the backup-cadre files its rules cover, and the
 * job plan that sends the reminder messages for their training periods.
 */
public class BakConfigDomainService {

    /** The job plan of the backup-cadre period reminder messages. */
    public static final String SEND_MSG_JOB_PLAN = "soebs_bakcadre_sendmsg";

    /**
     * @return the backup-cadre files in the pool (current version, effective, business status
     *         "1") managed by the given orgs
     */
    public DynamicObject[] getBakCadreFileDOArr(Collection<Long> orgIds) {
        return HRBaseServiceHelper.create("soebs_bakcadrefile").loadDynamicObjectArray(new QFilter[] {
            new QFilter("manageorg", "in", orgIds), new QFilter("iscurrentversion", "=", "1"),
            new QFilter("datastatus", "=", "1"), new QFilter("businessstatus", "=", "1")});
    }

    /** Switches the reminder job plan on (some rule exists) or off. */
    public void manageSendMsgJobPlan(boolean enable) {
        if (enable) {
            ScheduleServiceHelper.enableSchedule(SEND_MSG_JOB_PLAN);
        } else {
            ScheduleServiceHelper.disableSchedule(SEND_MSG_JOB_PLAN);
        }
    }
}
