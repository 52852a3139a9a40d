/*
 * Converts milliseconds to a sample count, counting one sample per 20 milliseconds.
 */
package app.util;

public class TimeUtils {


    public static long toSampleCount(long mills) {

        // Integer division truncates, so 59 gives 2 and anything under 20 gives 0.
        return mills / 20;
    }


}
