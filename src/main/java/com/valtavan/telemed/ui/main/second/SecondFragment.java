/*
 * Hosts ReportFragment as the root child of its own container. It loads it on first creation, and
 * again in lazy init if no ReportFragment child is found, so the report page exists once the tab
 * is shown.
 */
package com.valtavan.telemed.ui.main.second;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseLazyMainFragment;
import com.valtavan.telemed.ui.main.second.child.ReportFragment;

/**
 * 报告Fragment
 */
public class SecondFragment extends BaseLazyMainFragment {

    /**
     * A null savedInstanceState means a fresh creation; after a restore, the child fragment is
     * restored too and must not be added twice.
     */
    private void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_second_container, ReportFragment.newInstance());
        }
    }

    public static SecondFragment newInstance() {
        Bundle args = new Bundle();
        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // If no ReportFragment child exists at lazy init, this loads a new one as the container's
        // root.
        ReportFragment fragment = findChildFragment(ReportFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.fl_second_container, ReportFragment.newInstance());
        }
    }
}
