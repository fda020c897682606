package com.cy.widgetlibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * onCreateView inflates getLayoutId(), then calls initView with the new root view, then
 * initData. findView works from initView on.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity (both names), set in onAttach. */
    protected FragmentActivity activity;
    protected FragmentActivity mActivity;
    protected Context context;
    /** The manager that holds this fragment. */
    protected FragmentManager fragmentManager;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        mActivity = activity;
        fragmentManager = getParentFragmentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, container, savedInstanceState);
        initData(savedInstanceState);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void setArgs(Bundle args) {
        setArguments(args);
    }

    /** Same as pressing Back in the host activity. */
    protected void goBack() {
        activity.onBackPressed();
    }

    /** Pops this fragment when it was pushed on a back stack, else finishes the host activity. */
    protected void closePage() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }
}
