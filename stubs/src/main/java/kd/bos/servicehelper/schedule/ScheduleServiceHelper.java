// Stand-in for the platform's job scheduler: a job plan is only recorded as switched on or off, a row of sch_schedule (number, enable).
package kd.bos.servicehelper.schedule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class ScheduleServiceHelper {
    private ScheduleServiceHelper() {
    }

    public static void enableSchedule(String number) {
        setEnable(number, true);
    }

    public static void disableSchedule(String number) {
        setEnable(number, false);
    }

    private static void setEnable(String number, boolean enable) {
        List<DynamicObject> plans = Store.get().query("sch_schedule", new QFilter("number", "=", number).toArray(), null);
        DynamicObject plan = plans.isEmpty() ? new DynamicObject("sch_schedule") : plans.get(0);
        plan.set("number", number);
        plan.set("enable", enable);
        Store.get().save("sch_schedule", plan);
    }
}
