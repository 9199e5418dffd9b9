// Stand-in helper of the platform stand-in: value coercion and comparison for DynamicObject getters, QFilter and sorting.
package kd.bos.stub;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public final class Values {
    private Values() {
    }

    public static Object unwrap(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    public static String str(Object v) {
        v = unwrap(v);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat(hasTime((Date) v) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format((Date) v);
        }
        return v.toString();
    }

    public static long toLong(Object v) {
        v = unwrap(v);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            return new BigDecimal(((String) v).trim()).longValue();
        }
        return 0L;
    }

    public static boolean bool(Object v) {
        v = unwrap(v);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public static BigDecimal decimal(Object v) {
        v = unwrap(v);
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        return new BigDecimal(v.toString().trim());
    }

    public static Date date(Object v) {
        v = unwrap(v);
        if (v instanceof Date || v == null) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + s);
    }

    private static boolean hasTime(Date d) {
        return !new SimpleDateFormat("HH:mm:ss").format(d).equals("00:00:00");
    }

    public static boolean isEmpty(Object v) {
        v = unwrap(v);
        return v == null || "".equals(v) || v instanceof Collection && ((Collection<?>) v).isEmpty();
    }

    /** Equality across the types a stored value and a filter value may have. */
    public static boolean eq(Object a, Object b) {
        return compare(a, b) == 0;
    }

    /** Order of two values: null first, numbers and dates by value, booleans as 1/0, else text. */
    public static int compare(Object a, Object b) {
        a = unwrap(a);
        b = unwrap(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(bool(a), bool(b));
        }
        if (a instanceof Date || b instanceof Date) {
            try {
                return date(a).compareTo(date(b));
            } catch (IllegalArgumentException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return decimal(a).compareTo(decimal(b));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        return a.toString().compareTo(b.toString());
    }

    /** A short display of a value for the host's printed lines. */
    public static String show(Object v) {
        if (v instanceof DynamicObject) {
            Map<String, Object> m = ((DynamicObject) v).values();
            for (String k : new String[] {"name", "number"}) {
                if (m.get(k) != null) {
                    return str(m.get(k));
                }
            }
            return m.toString();
        }
        if (v instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Collection<?>) v) {
                sb.append(sb.length() > 1 ? ", " : "").append(show(o));
            }
            return sb.append(']').toString();
        }
        return v instanceof Object[] ? show(java.util.Arrays.asList((Object[]) v)) : String.valueOf(str(v));
    }
}
