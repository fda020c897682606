/*
 * Fragment that only inflates the fragment_empty layout; initView and initData do nothing, so the
 * screen shows that layout as is.
 */
package com.lordelor.mall.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.widgetlibrary.base.BaseFragment;
import com.lordelor.mall.R;

public class EmptyFragment extends BaseFragment {

    /**
     * Attaches an empty arguments bundle; no values are read back.
     */
    public static EmptyFragment newInstance() {
        Bundle args = new Bundle();

        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
