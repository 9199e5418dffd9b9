// Stand-in for the HR platform class kd.hr.hbp.common.util.HRDateTimeUtils: date helpers; the system's max date is 2999-12-31.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public final class HRDateTimeUtils {
    private HRDateTimeUtils() {
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getSysMaxDate() {
        return date(LocalDate.of(2999, 12, 31));
    }

    /** The date without its time of day. */
    public static Date dateFormatDate(Date date) {
        return date == null ? null : date(day(date));
    }

    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return text == null || text.isEmpty() ? null
                : new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
    }

    public static Date addDay(Date date, long days) {
        return date(day(date).plusDays(days));
    }

    public static boolean dayAfter(Date a, Date b) {
        return day(a).isAfter(day(b));
    }

    public static boolean dayEquals(Date a, Date b) {
        return day(a).equals(day(b));
    }

    public static Date getFirstDayOfCurrentMonth() {
        return date(LocalDate.now().withDayOfMonth(1));
    }

    /** Whole units ("yyyy" years, "MM" months, else days) from a to b. */
    public static long dateDiff(String unit, Date a, Date b) {
        ChronoUnit u = "yyyy".equals(unit) ? ChronoUnit.YEARS : "MM".equals(unit) ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
        return u.between(day(a), day(b));
    }
}
