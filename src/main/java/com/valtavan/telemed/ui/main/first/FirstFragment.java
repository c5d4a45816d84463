/*
 * Page of the first tab: an inflated container that holds ProcedureFragment as its root child.
 * onCreateView loads the child only on a fresh start. onLazyInitView loads it only when no
 * ProcedureFragment child is found. A restored or already loaded child is therefore kept, not
 * doubled.
 */
package com.valtavan.telemed.ui.main.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseLazyMainFragment;
import com.valtavan.telemed.ui.main.first.child.ProcedureFragment;

/**
 * 流程Fragment
 */
public class FirstFragment extends BaseLazyMainFragment {

    private void initView(Bundle savedInstanceState) {
        // Skipped on restore, where the child fragment manager brings the child back itself.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_first_container, ProcedureFragment.newInstance());
        }
    }

    public static FirstFragment newInstance() {
        Bundle args = new Bundle();
        FirstFragment fragment = new FirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Checking first keeps the lazy init from adding a second ProcedureFragment over the one
        // loaded in onCreateView.
        if (findChildFragment(ProcedureFragment.class) == null) {
            loadRootFragment(R.id.fl_first_container, ProcedureFragment.newInstance());
        }
    }
}
