package com.eldatia.shangshufang.app.pdu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open pages (each BaseActivity adds itself on create and leaves on destroy).
 */
public class AtyManager {
    /**
     * One instance for the whole app; every page shares this list.
     */
    private static final AtyManager INSTANCE = new AtyManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The top page that is not finishing, or null. */
    public Activity current() {
        // Walks from the top of the stack down, skipping pages that are already finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // Walks a copy, so the loop survives a remove() that reaches the list while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Closes every page and starts the app again from its launcher page. */
    public void restartApp(Context context) {
        // Fetched before the pages close; it is null when the package has no launcher page, and
        // then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAllActivity();
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start it; CLEAR_TASK drops what is left of the
            // old task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
