package kd.sihc.soebs.common.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Roster report types: the serving cadres' roster and the former cadres' roster. Each type names the
 * form that edits its display plans and the query entity its columns come from.
 */
public enum ReportTypeEnum {

    CADRE("1", "soebs_reportplan", "soebs_cadrefilereportquery"),

    SNAPCADRE("2", "soebs_reportplan", "soebs_cadrefilesnapreportquery");

    /** Type value to type. */
    public static final Map<String, ReportTypeEnum> STATUS_CACHE = Arrays.stream(values())
            .collect(Collectors.toMap(ReportTypeEnum::getType, Function.identity()));

    private final String type;

    private final String plan;

    private final String queryPage;

    ReportTypeEnum(String type, String plan, String queryPage) {
        this.type = type;
        this.plan = plan;
        this.queryPage = queryPage;
    }

    public String getType() {
        return type;
    }

    public String getPlan() {
        return plan;
    }

    public String getQueryPage() {
        return queryPage;
    }
}
