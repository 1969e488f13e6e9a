/*
 * Turns date text into a Date by choosing a SimpleDateFormat from the text's shape, formats dates
 * as yyyy-MM-dd HH:mm:ss, and clamps dates to fixed bounds. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package np.tcm.edc.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Date text parsing and formatting.
 */
public class DateUtil {

    private static final DateUtil INSTANCE = new DateUtil();

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Text patterns, tried in this order by getLinkDateFormat.
     */
    private static final Map<String, String> PATTERNS = new LinkedHashMap<>();

    static {
        // String.matches is used, so each regex must match the whole text; for example, fourteen
        // digits pick yyyyMMddHHmmss and eight digits pick yyyyMMdd.
        PATTERNS.put("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d+", "yyyy-MM-dd HH:mm:ss.SSS");
        PATTERNS.put("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", YMDHMS);
        PATTERNS.put("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm");
        PATTERNS.put("\\d{4}-\\d{1,2}-\\d{1,2}", "yyyy-MM-dd");
        PATTERNS.put("\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy/MM/dd HH:mm:ss");
        PATTERNS.put("\\d{4}/\\d{1,2}/\\d{1,2}", "yyyy/MM/dd");
        PATTERNS.put("\\d{14}", "yyyyMMddHHmmss");
        PATTERNS.put("\\d{8}", "yyyyMMdd");
    }

    /**
     * Dates before the minimum or after the maximum are not real times of a HIS record.
     */
    private static final Date MIN_TIME = parseFixed("1900-01-01 00:00:00");
    /**
     * Both bounds parse in the JVM's default time zone, as every format here does.
     */
    private static final Date MAX_TIME = parseFixed("2099-01-01 00:00:00");

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A format for the pattern the text is written in; "yyyy-MM-dd HH:mm:ss" when none fits.
     */
    public DateFormat getLinkDateFormat(String text) {
        // Null or blank text matches no pattern and falls back to yyyy-MM-dd HH:mm:ss.
        String value = text == null ? "" : text.trim();
        for (Map.Entry<String, String> entry : PATTERNS.entrySet()) {
            if (value.matches(entry.getKey())) {
                return new SimpleDateFormat(entry.getValue());
            }
        }
        return new SimpleDateFormat(YMDHMS);
    }

    public static String formatDateYMDHMS(Date date) {
        return new SimpleDateFormat(YMDHMS).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        // A null text gets past getLinkDateFormat but throws NullPointerException at trim.
        return getInstance().getLinkDateFormat(text).parse(text.trim());
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date getMaxTime() {
        return MAX_TIME;
    }

    /**
     * The date, kept within the minimum and maximum time.
     */
    public static Date getMinMaxTime(Date date) {
        // The bounds themselves come back unchanged; a null date throws NullPointerException.
        if (date.before(MIN_TIME)) {
            return MIN_TIME;
        }
        return date.after(MAX_TIME) ? MAX_TIME : date;
    }

    private static Date parseFixed(String text) {
        try {
            return new SimpleDateFormat(YMDHMS).parse(text);
        } catch (ParseException e) {
            // The fixed texts fit the pattern, so this only turns the checked exception into one a
            // static initialiser can throw.
            throw new IllegalStateException(e);
        }
    }
}
