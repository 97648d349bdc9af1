/*
 * Estimates distance from signal strength.
 */
package baseframe.tools;

public class RssiUtil {
    // 环境影响因子
    private static final double n_Value = 2.5;

    private static final double A_Value = 50;


    /**
     * 由rssi估算距离
     */
    public static double getDistance(int rssi) {
        // With rssi -75: (75 - 50) / 25 = 1, giving 10; with -50 the result is 1.
        return Math.pow(10, (Math.abs(rssi) - A_Value) / (10 * n_Value));
    }
}
