package com.eldatia.shangshufang.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eldatia.shangshufang.app.pdu.base.ApiErrorResult;
import com.eldatia.shangshufang.app.pdu.base.ApiResult;
import com.eldatia.shangshufang.app.pdu.base.BaseUnit;
import com.eldatia.shangshufang.app.pdu.utils.AtyManager;
import com.eldatia.shangshufang.app.pdu.widget.Alert;
import com.eldatia.shangshufang.app.pdu.widget.Loading;
import com.eldatia.shangshufang.app.utils.JsonUtil;
import com.eldatia.shangshufang.app.utils.RouteHelper;
import com.eldatia.shangshufang.app.widget.dialog.ShareDialog;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lxj.xpopup.XPopup;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * A unit's page. onCreate: the unit with the launch param, initData(extras), the layout, the load
 * pages on loadingTarget() (their retry constructs the data again), initView, doBusiness.
 * Subclasses get non-null arguments throughout.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    public BaseActivity activity;
    public RouteHelper routeHelper;
    public BaseUnit baseUnit;
    public LoadService loadService;
    public Loading loading;

    protected abstract BaseUnit unitInstance();

    protected abstract int bindLayout();

    protected abstract void initData(Bundle bundle);

    protected abstract void initView(Bundle savedInstanceState, View view);

    protected abstract void onConstructUnitData(boolean isServer, String unitData);

    public abstract void reload(String options);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is registered with AtyManager, whose current page Cmd uses for commands run
        // without an Activity.
        context = this;
        activity = this;
        AtyManager.getInstance().add(this);
        routeHelper = new RouteHelper(this);
        loading = new Loading(this);
        // Missing extras become an empty Bundle so initData never gets null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Only param comes from the parcelled unit. unitKey and page always come from
        // unitInstance().
        baseUnit = unitInstance();
        BaseUnit given = extras.getParcelable("unit");
        if (given != null) {
            baseUnit.param = given.param;
        }
        // initData runs before setContentView, so no views exist yet.
        initData(extras);
        setContentView(bindLayout());
        // loadingTarget is asked after setContentView so it can find views.
        View target = loadingTarget();
        if (target != null) {
            // A retry from a load page runs constructUnitData again.
            loadService = LoadSir.getDefault().register(target, v -> constructUnitData());
        }
        // On first creation this is an empty Bundle, so null cannot tell first creation apart from
        // recreation.
        initView(savedInstanceState != null ? savedInstanceState : new Bundle(),
                findViewById(android.R.id.content));
        doBusiness();
    }

    @Override
    protected void onDestroy() {
        // The indicator is finished so it does not outlive the page, and the page is removed so
        // AtyManager no longer hands it out.
        loading.finish();
        AtyManager.getInstance().remove(this);
        super.onDestroy();
    }

    /** The view that the loading, empty and timeout pages cover; null for none. */
    protected View loadingTarget() {
        return null;
    }

    protected void doBusiness() {
        constructUnitData();
    }

    /** The unit's data from the pool (u.unitKey) into onConstructUnitData. */
    public void constructUnitData() {
        // unitKey "course" reads "u.course". Missing data arrives as "". isServer is always false
        // here.
        onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
    }

    public void doApi(String api, ApiResult callback) {
        doApi(true, api, "{}", callback);
    }

    public void doApi(String api, String params, ApiResult callback) {
        doApi(true, api, params, callback);
    }

    /**
     * Posts to the server, with the loading indicator when showLoading. A failure goes to
     * ApiErrorResult.onError, or to an alert for a plain ApiResult.
     */
    public void doApi(boolean showLoading, String api, String params, ApiResult callback) {
        if (showLoading) {
            loading.start();
        }
        Api.post(this, api, params, new ApiCallBack() {
            @Override
            public void onError(String failedResult) {
                // finish runs on both paths, whether or not start ran.
                loading.finish();
                // An ApiErrorResult handles the message itself, and no alert is shown.
                if (callback instanceof ApiErrorResult) {
                    ((ApiErrorResult) callback).onError(failedResult);
                } else {
                    Alert.open(failedResult);
                }
            }

            @Override
            public void onResponse(String successResult, boolean dpIsUpdated) {
                loading.finish();
                // The reply's dp has already been merged into the pool.
                callback.onSuccess(successResult);
            }
        });
    }

    /** Command postApi://{"url":...}: pages that post from a command override this. */
    public void postApi(Activity activity, String options) {
    }

    /** Command cmd_share://{"wb_no":...,"title":...}: the share dialog for that page. */
    public void cmd_share(Activity act, String param) {
        // The same reflective lookup applies here, so keep the name and parameters.
        new XPopup.Builder(act).asCustom(new ShareDialog(activity,
                JsonUtil.getJsonData(param, "wb_no"), JsonUtil.getJsonData(param, "title"))).show();
    }
}
