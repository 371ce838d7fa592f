/*
 * Base for fragments that show a unit's data, mirroring BaseActivity's unit setup but without
 * launch parameters. The unit comes only from unitInstance, and its data string comes from the
 * pool under u.<unitKey>.
 */
package com.eldatia.shangshufang.app.pdu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldatia.shangshufang.app.base.BaseActivity;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import cn.net.liantigou.pdu.Pdu;

/**
 * A fragment that is a unit's page: initData, then the loading service on loadingTarget(), initView,
 * initListener, and the unit data from the pool. The load pages' retry constructs the data again.
 */
public abstract class BaseUnitFragment extends Fragment {
    public BaseUnit baseUnit;
    public LoadService loadService;

    public abstract int getLayout();

    public abstract BaseUnit unitInstance();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public abstract View loadingTarget();

    public abstract void onConstructUnitData(boolean isServer, String unitData);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initData so every hook can use baseUnit; param is not filled from any
        // launch extras here.
        baseUnit = unitInstance();
        initData();
        View target = loadingTarget();
        if (target != null) {
            // Registered before initView; the retry callback rebuilds from the pool, not the
            // server.
            loadService = LoadSir.getDefault().register(target, v -> constructUnitData());
        }
        initView();
        initListener();
        constructUnitData();
    }

    public void constructUnitData() {
        // isServer is always false here; with unitKey course the path is u.course, and a missing
        // entry gives "".
        onConstructUnitData(false, Pdu.dp.get("u." + baseUnit.unitKey));
    }

    /**
     * Posts through the host page without its loading indicator; the host must be a BaseActivity.
     */
    public void doApi(String api, String params, ApiResult callback) {
        ((BaseActivity) requireActivity()).doApi(false, api, params, callback);
    }
}
