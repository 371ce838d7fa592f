/*
 * Base for fragments hosted in a BaseActivity page, splitting setup into layout, data, view and
 * listener steps. Subclasses can find views in every step, since all three run only after the view
 * is inflated.
 */
package com.eldatia.shangshufang.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldatia.shangshufang.app.pdu.base.ApiResult;
import com.eldatia.shangshufang.app.utils.RouteHelper;

/**
 * A fragment of a page: its layout, then initData, initView and initListener once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    protected RouteHelper routeHelper;

    public abstract int getLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made anew on every view creation, so it is null until onViewCreated.
        routeHelper = new RouteHelper(this);
        initData();
        initView();
        initListener();
    }

    /** Through the hosting page, without its loading indicator. */
    public void doApi(String api, String params, ApiResult callback) {
        ((BaseActivity) requireActivity()).doApi(false, api, params, callback);
    }
}
