// Stand-in for the platform class kd.bos.orm.query.QFilter: a filter evaluated on stored rows (dotted paths, and/or nests).
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

/**
 * Matches stored rows in memory through test, reading each dotted property path from the store;
 * the platform's QFilter instead becomes a condition of the database query that the ORM runs.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private String property;
    private final String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    /** A filter from an expression "property cp value" ("1 = 1", "name = ?" with its parameter). */
    public static QFilter of(String expression, Object... params) {
        java.util.regex.Matcher m = Pattern.compile("(\\S+)\\s*(not in|<>|!=|>=|<=|=|>|<|in|like)\\s*(.+)", Pattern.CASE_INSENSITIVE)
                .matcher(expression.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("QFilter expression " + expression);
        }
        String v = m.group(3).trim();
        return new QFilter(m.group(1), m.group(2), "?".equals(v) ? params[0] : v.replaceAll("^'(.*)'$", "$1"));
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, QCP.is_notnull);
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("AND", filter));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new QFilterNest("OR", filter));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** The filter as text that deserializes back (Java serialization, Base64). */
    public String toSerializedString() {
        return kd.bos.dataentity.serialization.SerializationUtils.serializeToBase64(this);
    }

    public List<QFilterNest> getNests(boolean includeChild) {
        return nests;
    }

    /** Stand-in: whether every filter passes on the row (null filters are skipped). */
    public static boolean test(QFilter[] filters, DynamicObject row) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Stand-in: this filter with its nests, AND binding before OR as in SQL. */
    public boolean test(DynamicObject row) {
        boolean any = false;
        boolean group = testSelf(row);
        for (QFilterNest nest : nests) {
            if ("OR".equals(nest.op)) {
                any |= group;
                group = nest.filter.test(row);
            } else {
                group = group && nest.filter.test(row);
            }
        }
        return any || group;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> found = property.matches("-?\\d+") ? List.of(Long.parseLong(property)) : Store.values(row, property);
        if (found.isEmpty()) {
            found = new ArrayList<>();
            found.add(null);
        }
        boolean negative = "!=".equals(cp) || "<>".equals(cp) || "not in".equals(cp);
        for (Object v : found) {
            if (match(v) != negative) {
                return true;
            }
        }
        return false;
    }

    private boolean match(Object v) {
        switch (cp) {
            case "=":
            case "!=":
            case "<>":
            case "in":
            case "not in":
                for (Object candidate : candidates()) {
                    if (Values.eq(v, candidate)) {
                        return true;
                    }
                }
                return false;
            case ">":
                return v != null && Values.compare(v, value) > 0;
            case ">=":
                return v != null && Values.compare(v, value) >= 0;
            case "<":
                return v != null && Values.compare(v, value) < 0;
            case "<=":
                return v != null && Values.compare(v, value) <= 0;
            case "like":
                String regex = Arrays.stream(String.valueOf(value).split("%", -1)).map(Pattern::quote)
                        .reduce((a, b) -> a + ".*" + b).orElse("");
                return v != null && Values.str(v).matches(regex);
            case "is null":
                return Values.isEmpty(v);
            case "is not null":
                return !Values.isEmpty(v);
            default:
                throw new UnsupportedOperationException("QFilter compare " + cp);
        }
    }

    private Collection<?> candidates() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().collect(java.util.stream.Collectors.toList());
        }
        return java.util.Collections.singletonList(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + Values.show(value));
        for (QFilterNest nest : nests) {
            sb.append(' ').append(nest.op).append(" (").append(nest.filter).append(')');
        }
        return sb.toString();
    }

    /** A filter joined to another with AND or OR. */
    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
