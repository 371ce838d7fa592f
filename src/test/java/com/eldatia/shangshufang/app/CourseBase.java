package com.eldatia.shangshufang.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.eldatia.shangshufang.app.units.course.page.CourseActivity;
import com.eldatia.shangshufang.app.units.startup.page.StartupActivity;
import com.eldatia.shangshufang.app.units.startup_first.page.StartupFirstActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/** The course jobs start after the first run, with the demo user logged in. */
abstract class CourseBase extends AppTest {
    protected void startAndLogin() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        next(StartupActivity.class);
        next(StartupFirstActivity.class);
        await(() -> !Pdu.dp.get("c.dpstatus.updated").isEmpty());
        Api.post(RuntimeEnvironment.getApplication(), "portal/login", "{\"mobile\":\"13800000000\",\"password\":\"123456\"}", new ApiCallBack() {
            @Override
            public void onError(String failedResult) {
            }

            @Override
            public void onResponse(String successResult, boolean dpIsUpdated) {
            }
        });
        await(() -> !Pdu.dp.get("c.user.token").isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.reset();
    }

    /** The course page of the command's params, e.g. "no=c104". */
    protected ActivityController<CourseActivity> course(String params) {
        Pdu.cmd.run(RuntimeEnvironment.getApplication(), "openUnit://course?" + params);
        return started(CourseActivity.class);
    }

    protected static <T extends Activity> ActivityController<T> started(Class<T> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Row i of a list, laid out. */
    protected static View row(RecyclerView list, int i) {
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Clicks the view under root that shows text. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError(text + " not in " + texts(root));
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static View screen(Activity page) {
        return page.getWindow().getDecorView();
    }

    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected boolean owns(String no) {
        return ((JSONArray) server.at("users.1.own")).contains(no);
    }

    protected static String alert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }
}
