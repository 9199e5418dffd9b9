// Stand-in for the HR platform class kd.sdk.hr.hspm.common.utils.QFilterUtil: common filters on personnel files.
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;

public final class QFilterUtil {
    private QFilterUtil() {
    }

    /** Files whose initialisation has finished: initstatus "2". */
    public static QFilter getInitStatusFinish() {
        return new QFilter("initstatus", "=", "2");
    }
}
