/*
 * Converts between epoch milliseconds and two fixed local-time text formats: slashes for parsing
 * and dashes for output.
 */
package baseframe.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtilsl {

    /**
     * "yyyy/MM/dd HH:mm:ss" 转毫秒, 格式不对时为 0.
     */
    public static long getStringToDate(String time) {
        try {
            // A new formatter is built per call in the device time zone, and parse reads only a
            // prefix, so trailing extra text still parses.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒转 "yyyy-MM-dd HH:mm".
     */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
