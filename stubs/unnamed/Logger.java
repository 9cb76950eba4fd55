package unnamed;

import android.util.Log;

/** Stand-in for the host app's logger: fills each {?} with the next argument and writes to android.util.Log. */
public class Logger {
    public static void log(String tag, String format, Object[] args) {
        Log.d(tag, fill(format, args));
    }

    public static void log(String tag, String message, Throwable throwable, Object[] args) {
        Log.d(tag, fill(message, args), throwable);
    }

    public static void logException(String tag, String message, Throwable throwable, Object[] args) {
        Log.e(tag, fill(message, args), throwable);
    }

    private static String fill(String text, Object[] args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = text.indexOf("{?}", from);
            if (at < 0) {
                break;
            }
            sb.append(text, from, at).append(arg);
            from = at + 3;
        }
        return sb.append(text.substring(from)).toString();
    }
}
