/*
 * Shows one intro page in a WebView built in code, with no layout file.
 */
package com.eldatia.shangshufang.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldatia.shangshufang.app.model.IntroBean;

/** An intro page of a product (IntroBean.url) in a WebView. */
public class WebFragment extends Fragment {
    public static WebFragment newInstance(IntroBean intro) {
        Bundle args = new Bundle();
        // Stored in the arguments, so the intro survives fragment recreation.
        args.putSerializable("intro", intro);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(requireContext());
        // requireArguments throws if the fragment was built without newInstance; the URL reloads
        // on every view creation.
        web.loadUrl(((IntroBean) requireArguments().getSerializable("intro")).url);
        return web;
    }
}
