/*
 * Base for top-level tab fragments that handles back presses. It pops its own child stack first;
 * after that it either finishes the activity (for FirstFragment) or asks the host activity to
 * return to the first tab.
 */
package com.valtavan.telemed.base;

import android.app.Activity;
import android.os.Bundle;

import com.valtavan.telemed.ui.main.first.FirstFragment;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseLazyMainFragment extends SupportFragment {

    protected OnBackToFirstListener _mBackToFirstListener;
    private boolean mInited = false;
    private Bundle mSavedInstanceState;

    /**
     * 处理回退事件
     */
    @Override
    public boolean onBackPressedSupport() {
        // A pop needs more than one entry, so the root child always stays. Returning true every
        // time means the activity never handles the back press itself.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else {// 默认Activity处理回退
            if (this instanceof FirstFragment) {
                _mActivity.finish();
            } else {
                _mBackToFirstListener.onBackToFirstFragment();
            }
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener; attaching to any other activity throws at once.
        if (activity instanceof OnBackToFirstListener) {
            _mBackToFirstListener = (OnBackToFirstListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnBackToFirstListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        _mBackToFirstListener = null;
    }

    /**
     * 由宿主Activity实现,用于返回到第一个Fragment
     */
    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
