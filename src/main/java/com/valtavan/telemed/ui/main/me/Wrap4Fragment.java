/*
 * Hosts `MeFragment` as the root child in `fl_third_container`. It loads it once on fresh
 * creation, or during lazy init if no `MeFragment` child exists yet, so a restored or
 * already-loaded child is never added twice.
 */
package com.valtavan.telemed.ui.main.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseLazyMainFragment;

public class Wrap4Fragment extends BaseLazyMainFragment {
    private void initView(Bundle savedInstanceState) {
        // With saved state, the fragment manager restores the existing child, so loading another
        // here would duplicate it.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_third_container, MeFragment.newInstance());
        }
    }

    public static Wrap4Fragment newInstance() {
        Bundle args = new Bundle();
        Wrap4Fragment fragment = new Wrap4Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        initView(savedInstanceState);
        return view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Skips loading when initView or state restoration already supplied a MeFragment child.
        if (findChildFragment(MeFragment.class) == null) {
            loadRootFragment(R.id.fl_third_container, MeFragment.newInstance());
        }
    }

}
