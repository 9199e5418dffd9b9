package kd.sihc.soebs.common.constants.report.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Text alignment of a display plan's column (field aligntype of the plan's display rows), with the
 * style value the report column takes.
 */
public enum AlignTypeEnum {

    LEFT("1", "left"),

    CENTER("2", "center"),

    RIGHT("3", "right");

    /** Align type value to align type. */
    public static final Map<String, AlignTypeEnum> TYPE_CACHE = Arrays.stream(values())
            .collect(Collectors.toMap(e -> e.type, Function.identity()));

    private final String type;

    private final String style;

    AlignTypeEnum(String type, String style) {
        this.type = type;
        this.style = style;
    }

    public String getStyle() {
        return style;
    }
}
