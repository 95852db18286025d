/**
 * Writes debug messages to standard output, one line per call.
 */
public final class Logger {

    /** 印出一行除錯訊息 */
    public static void log(String msg) {
        System.out.println(msg);
    }
}
