/*
 * Each Person becomes a new soebs_appedirecord row holding its person, employee and resource
 * values, and the whole batch is written in a single save.
 */
package kd.sihc.soebs.business.application.service.appedirecord;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

/**
 * Records who edited or downloaded whose approval form, and when (soebs_appedirecord).
 */
public class AppEdiRecordApplication {

    /** Saves one record per person, by the current user, now. */
    public void batchSaveAppEdiRecordList(List<Person> persons) {
        HRBaseServiceHelper helper = HRBaseServiceHelper.create("soebs_appedirecord");
        // The time is taken once before the loop, so every record of one batch carries the same
        // createtime.
        Date now = new Date();
        // The array is sized to the list, and slot i is always filled from persons.get(i); an
        // empty list gives an empty array passed to save.
        DynamicObject[] records = new DynamicObject[persons.size()];
        for (int i = 0; i < records.length; i++) {
            records[i] = helper.generateEmptyDynamicObject();
            records[i].set("person", persons.get(i).getPersonId());
            records[i].set("employee", persons.get(i).getEmployeeId());
            records[i].set("resource", persons.get(i).getResource());
            // The user id comes from the current request context, so the records name whoever made
            // the call.
            records[i].set("creator", RequestContext.get().getCurrUserId());
            records[i].set("createtime", now);
        }
        helper.save(records);
    }
}
