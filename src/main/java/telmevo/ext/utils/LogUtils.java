/*
 * Static wrappers over Android Log, all using this class's name as the tag and gated by constant
 * flags.
 */
package telmevo.ext.utils;

import android.util.Log;

public class LogUtils {

    //总开关
    private static final boolean isLog = true;
    //LOG日志的打印
    private static final boolean isPrint = true && isLog;
    //控制台的打印
    private static final boolean isReordPrint = false&& isLog;

    /**
     * The tag is the fully qualified class name.
     */
    private static final String LOG_TAG = LogUtils.class.getName();

    /**
     * @param type 1 为 info，其他为 error
     * @param msg
     */
    public static void print(int type, String msg) {
        // Messages rejected by AppUtil.isStrNull are dropped before logging.
        if (!isPrint() || AppUtil.isStrNull(msg)) {
            return;
        }
        // Type 1 logs at info level; any other value, such as 0 or 2, logs at error level.
        switch (type) {
            case 1:
                Log.i(LOG_TAG, msg);
                break;
            default:
                Log.e(LOG_TAG, msg);
                break;
        }
    }


    /**
     * The arguments are swapped compared with the first overload, but isShow returns false, so
     * this overload never logs.
     */
    public static void print(String msg, int type) {
        if (!isShow()) {
            return;
        }
        switch (type) {
            case 1:
                Log.i(LOG_TAG, msg);
                break;
            default:
                Log.e(LOG_TAG, msg);
                break;
        }
    }

    /**
     * 打印的方法
     *
     * @param msg
     */
    public static void print(String msg) {
        // This overload is gated only by the master switch isLog.
        if (!isPint()) {
            return;
        }
        Log.i(LOG_TAG, msg);
    }


    /**
     * 判断是否可以打印LOG日志
     */
    private static boolean isPrint() {
        return isPrint;
    }

    /**
     * 判断是否可以在控制台打印信息
     */
    private static boolean isShow() {
        return false;
    }

    private static boolean isPint() {
        return isLog;
    }
}
