/*
 * Starts activities for a page held either as an Activity or as a Fragment. When the host is a
 * fragment, the fragment starts them itself so that results come back to it. The activity needed
 * to build Intents is taken from the fragment only at the moment it is used.
 */
package com.eldatia.shangshufang.app.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.eldatia.shangshufang.app.pdu.base.BaseUnit;

import java.io.Serializable;

/**
 * Moves between pages from an Activity or a Fragment. builder() makes a route whose params become
 * Intent extras; build() gives a RouteHelper that forwards along it.
 */
public class RouteHelper {
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Set only by Builder.build, so forward() and forward(int) work only on a RouteHelper made
     * that way.
     */
    private Intent route;

    public RouteHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RouteHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * For a fragment, requireActivity throws while the fragment is not attached, so routes must be
     * built and started while it is attached.
     */
    private Activity host() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public void forward(Class<?> cls) {
        // A request code of -1 starts the page without asking for a result.
        forward(cls, -1);
    }

    public void forward(Class<?> cls, int requestCode) {
        start(new Intent(host(), cls), requestCode);
    }

    public void forward() {
        start(route, -1);
    }

    public void forward(int requestCode) {
        start(route, requestCode);
    }

    /** Closes the current page. */
    public void backward() {
        host().finish();
    }

    public Builder builder() {
        return new Builder();
    }

    private void start(Intent intent, int requestCode) {
        // The fragment comes first: its startActivityForResult sends the result to the fragment's
        // onActivityResult rather than only to the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public class Builder {
        private final Intent intent = new Intent();

        public Builder setCls(Class<?> cls) {
            intent.setClass(host(), cls);
            return this;
        }

        public Builder addParams(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder addParams(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Builder addParams(String key, Serializable value) {
            intent.putExtra(key, value);
            return this;
        }

        /** The unit that the page is opened for, as the "unit" extra. */
        public Builder setUnit(BaseUnit unit) {
            intent.putExtra("unit", unit);
            return this;
        }

        public RouteHelper build() {
            // The new helper keeps the same kind of host, Activity or Fragment, so the page it
            // forwards to is started from where the builder was made.
            RouteHelper built = activity != null ? new RouteHelper(activity) : new RouteHelper(fragment);
            built.route = intent;
            return built;
        }
    }
}
