/*
 * Subclasses give a layout id and fill in two optional hooks. onCreateView passes false for
 * attachToRoot because the fragment manager adds the returned view to the container itself. It
 * binds before initView and initEvent, so both hooks can use annotated views. Both toast
 * overloads, for text or a string resource, show a short toast over the hosting activity.
 */
package com.yq.tent.tentble.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Inflates the layout, binds its views, then calls initView and initEvent.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutView(), container, false);
        ButterKnife.bind(this, view);
        initView();
        initEvent();
        return view;
    }

    public void initView() {
    }

    public void initEvent() {
    }

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
}
