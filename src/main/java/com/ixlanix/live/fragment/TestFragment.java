/*
 * Inflates the test layout as its view and does nothing else; it adds no bindings or listeners and
 * exposes only a TAG constant.
 */
package com.ixlanix.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseFragment;

public class TestFragment extends BaseFragment {
    public static final String TAG = "TestFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, so the fragment framework adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.test, container, false);


        return view;
    }
}
