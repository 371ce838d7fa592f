package com.eldatia.shangshufang.app.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.eldatia.shangshufang.app.base.BaseActivity;
import com.eldatia.shangshufang.app.base.BaseFragment;
import com.eldatia.shangshufang.app.model.ProductBean;
import com.eldatia.shangshufang.app.pdu.base.ApiResult;
import com.eldatia.shangshufang.app.units.do_exercises.page.ExerciseActivity;

import java.util.Collections;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;

/**
 * Product actions shared by pages: history, favourites, exercises.
 */
public class ApiHelper {
    private final BaseActivity host;

    private ApiHelper(BaseActivity host) {
        this.host = host;
    }

    /**
     * A new helper per call; it keeps the host whose doApi sends the requests.
     */
    public static ApiHelper getInstance(BaseActivity host) {
        return new ApiHelper(host);
    }

    public static ApiHelper getInstance(BaseFragment host) {
        // The fragment must be attached, since requireActivity throws otherwise, and its activity
        // must be a BaseActivity.
        return new ApiHelper((BaseActivity) host.requireActivity());
    }

    /** The 20 products viewed last, newest first, in l.history. */
    public void addHistoryQueue(ProductBean product) {
        String saved = Pdu.dp.get("l.history");
        // A stored value that is not a JSON array starts an empty list.
        JSONArray history = saved.startsWith("[") ? JSON.parseArray(saved) : new JSONArray();
        // Removing first keeps each product once and moves it to the front: viewing B in [A,B,C]
        // gives [B,A,C].
        history.remove(product.no);
        history.add(0, product.no);
        while (history.size() > 20) history.remove(20);
        Pdu.dp.set("l.history", history);
    }

    /** Toggles the favourite; the reply sets p.product.<no>.collected. */
    public void collect(ProductBean product, ApiResult callback) {
        host.doApi("collect/collect", JSON.toJSONString(Collections.singletonMap("no", product.no)), callback);
    }

    /** Opens the exercise page for args (type, no, item_no, title), which asks the server for that exercise. */
    public void toExercise(RouteHelper routeHelper, Map<String, Object> args) {
        RouteHelper.Builder route = routeHelper.builder().setCls(ExerciseActivity.class);
        // Every value is put as a String extra, so numbers arrive as text and a null value as
        // "null".
        for (Map.Entry<String, Object> e : args.entrySet()) route.addParams(e.getKey(), String.valueOf(e.getValue()));
        route.build().forward();
    }
}
