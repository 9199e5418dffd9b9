// Stand-in for the HR platform class kd.sdk.hr.hspm.business.helper.CommonQFilterHelper: filters on personnel files.
package kd.sdk.hr.hspm.business.helper;

import kd.bos.orm.query.QFilter;

public final class CommonQFilterHelper {
    private CommonQFilterHelper() {
    }

    /** Files whose file type (the field fieldPrefix) is a main file type: its ismain is "1". */
    public static QFilter getErfiletypeMainErfiletypeassign(String fieldPrefix) {
        return new QFilter(fieldPrefix + ".ismain", "=", "1");
    }
}
