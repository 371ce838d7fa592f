package cn.net.liantigou.pdu;

import android.content.Context;

/**
 * The unit runtime: the data pool ({@link #dp}) and the command runner ({@link #cmd}).
 */
public final class Pdu {
    public static DataPool dp;
    public static Cmd cmd;
    static String appVersion;

    private Pdu() {
    }

    /**
     * Safe to call more than once: the pool and the runner are only created the first time.
     * unitPackage is the Java package under which openUnit:// looks up unit classes.
     */
    public static synchronized void init(Context context, String version, String unitPackage) {
        // The version is replaced on every call, unlike dp and cmd.
        appVersion = version;
        if (dp == null) {
            // The application context keeps the long-lived pool from holding an Activity.
            dp = new DataPool(context.getApplicationContext());
        }
        if (cmd == null) {
            // A later call's unitPackage is ignored once cmd exists.
            cmd = new Cmd(unitPackage);
        }
    }
}
