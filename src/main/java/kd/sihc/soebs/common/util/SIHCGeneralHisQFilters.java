package kd.sihc.soebs.common.util;

import kd.bos.orm.query.QFilter;

/**
 * Common filters on history-versioned records: the current version and the effective data. Use them as arguments
 * (and(...), filter arrays); never call and/or on them.
 */
public final class SIHCGeneralHisQFilters {

    public static final QFilter CURRENTVERSION = new QFilter("iscurrentversion", "=", "1");

    public static final QFilter EFFECTED = new QFilter("datastatus", "=", "1");

    private SIHCGeneralHisQFilters() {
    }
}
