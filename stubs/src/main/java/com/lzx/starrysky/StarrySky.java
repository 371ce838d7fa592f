// Replacement of StarrySky's setup call, written for this project: init(app).apply() keeps the application for the audio player.
package com.lzx.starrysky;

import android.app.Application;

public class StarrySky {
    private static Application application;
    private final Application pending;

    private StarrySky(Application application) {
        pending = application;
    }

    public static StarrySky init(Application application) {
        return new StarrySky(application);
    }

    public void apply() {
        application = pending;
    }
}
