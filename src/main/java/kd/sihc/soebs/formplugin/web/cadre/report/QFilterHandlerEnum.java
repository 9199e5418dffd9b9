/*
 * Rewrites a QFilter's value in place into the Java type its field expects: dates as
 * java.util.Date, numbers as Long, decimals as BigDecimal. MAIN_BD_FIELD leaves the value
 * untouched.
 */
package kd.sihc.soebs.formplugin.web.cadre.report;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.orm.query.QFilter;

public enum QFilterHandlerEnum {

    NUMBER,

    DECIMAL,

    DATE,

    MAIN_BD_FIELD;

    /**
     * A null value is never changed. For example, NUMBER turns "42" into 42L and DECIMAL turns
     * "3.5" into 3.500000. A DECIMAL value with more than six fractional digits throws
     * ArithmeticException because no rounding mode is given.
     */
    public static void handleQFilter(QFilterHandlerEnum type, QFilter qFilter) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Object value = qFilter.getValue();
        switch (type) {
            case DATE: {
                if (value != null) {
                    try {
                        if (!(value instanceof Date)) {
                            // Non-Date values must be in yyyy-MM-dd form; a ParseException is
                            // rethrown unchecked.
                            qFilter.__setValue(simpleDateFormat.parse(value.toString()));
                        }
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                }
                break;
            }
            case NUMBER: {
                if (value != null) {
                    qFilter.__setValue(Long.parseLong(value.toString()));
                }
                break;
            }
            case DECIMAL: {
                if (value != null) {
                    BigDecimal bigDecimal = new BigDecimal(value.toString());
                    qFilter.__setValue(bigDecimal.setScale(6));
                }
                break;
            }
            default:
                break;
        }
    }
}
