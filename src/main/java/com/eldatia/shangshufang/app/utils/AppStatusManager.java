package com.eldatia.shangshufang.app.utils;

/**
 * The app's start status (1 once the launch page has been created).
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();
    /**
     * 0 until setAppStatus is called.
     */
    private int appStatus;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
