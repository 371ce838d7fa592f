/*
 * Turns command strings into actions. run splits off the name, then either opens a unit's page or
 * calls a page method by reflection. openUnit derives the unit class from the package and the unit
 * name, and stores the parsed query on the unit as JSON text. It then starts the unit's page with
 * the unit and each parameter as extras. Every failure is logged, not thrown.
 */
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.pdu.utils.AtyManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Runs commands of the form name://arg. openUnit://unit?k=v opens the unit's page; any other name
 * calls the public method name(Activity, String) of the current page.
 */
public class Cmd {
    private final String unitPackage;

    Cmd(String unitPackage) {
        this.unitPackage = unitPackage;
    }

    public void run(Context context, String command) {
        if (TextUtils.isEmpty(command) || !command.contains("://")) {
            return;
        }
        int split = command.indexOf("://");
        String name = command.substring(0, split);
        String arg = command.substring(split + 3);
        // A non-Activity context falls back to the page AtyManager reports as current; if that is
        // null, any command other than openUnit is dropped.
        Activity page = context instanceof Activity ? (Activity) context : AtyManager.getInstance().current();
        try {
            if ("openUnit".equals(name)) {
                openUnit(context != null ? context : page, arg);
            } else if (page != null) {
                // getMethod sees only public methods, inherited ones included, such as
                // BaseActivity.cmd_share; an unknown name throws and is logged below.
                Method method = page.getClass().getMethod(name, Activity.class, String.class);
                method.invoke(page, page, arg);
            }
        } catch (Exception e) {
            Log.e("Pdu", "command failed: " + command, e);
        }
    }

    private void openUnit(Context context, String arg) throws Exception {
        int q = arg.indexOf('?');
        String unitName = q < 0 ? arg : arg.substring(0, q);
        JSONObject param = parseQuery(q < 0 ? "" : arg.substring(q + 1));
        // Example: package a.b and unit course give a.b.course.Course; an empty unit name throws
        // here.
        String className = unitPackage + "." + unitName + "."
                + unitName.substring(0, 1).toUpperCase(Locale.ROOT) + unitName.substring(1);
        BaseUnit unit = (BaseUnit) Class.forName(className).newInstance();
        unit.param = param.toJSONString();
        Intent intent = new Intent(context, unit.getPage());
        intent.putExtra("unit", unit);
        for (String key : param.keySet()) {
            intent.putExtra(key, DataPool.text(param.get(key)));
        }
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** k=v pairs split at '&'; url takes the rest of the query; a value that is JSON stays JSON. */
    static JSONObject parseQuery(String query) {
        JSONObject param = new JSONObject(true);
        while (!query.isEmpty()) {
            int eq = query.indexOf('=');
            int amp = query.indexOf('&');
            // A segment with no '=' before the next '&' is skipped: "a&b=1" drops a and continues
            // at b=1.
            if (eq < 0 || (amp >= 0 && amp < eq)) {
                query = amp < 0 ? "" : query.substring(amp + 1);
                continue;
            }
            String key = query.substring(0, eq);
            String rest = query.substring(eq + 1);
            int end = "url".equals(key) ? -1 : rest.indexOf('&');
            String value = end < 0 ? rest : rest.substring(0, end);
            query = end < 0 ? "" : rest.substring(end + 1);
            Object json = null;
            if (value.startsWith("{") || value.startsWith("[")) {
                try {
                    json = JSON.parse(value);
                } catch (Exception ignored) {
                }
            }
            param.put(key, json != null ? json : value);
        }
        return param;
    }
}
