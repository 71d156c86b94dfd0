package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service, which is not served: it takes the calls the app makes and
 * keeps the alias it was given, so that a test can read it. No message is ever pushed.
 */
public class JPushInterface {

    private static volatile String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Takes the alias at once and answers 0 (success), as the service does when it is reachable.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /**
     * The alias last set; not a JPush call, for tests.
     */
    public static String getAlias() {
        return sAlias;
    }
}
