// Stand-in for the Fragmentation library (me.yokeyword): a support Fragment that opens pages in its own
// container, loads child roots, answers back presses and gets onLazyInitView once when first shown.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    private boolean mLazyInited = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden()) {
            lazyInit(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            lazyInit(null);
        }
    }

    private void lazyInit(Bundle savedInstanceState) {
        if (!mLazyInited) {
            mLazyInited = true;
            onLazyInitView(savedInstanceState);
        }
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    /** Opens the page in the container of this one, hiding this one; back pops it. */
    public void start(SupportFragment to) {
        // Commits without any transition animation, whereas the Fragmentation library's start
        // plays the transition described by the page's FragmentAnimator.
        getFragmentManager().beginTransaction()
                .add(getId(), to)
                .hide(this)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void loadRootFragment(int containerId, SupportFragment to) {
        getChildFragmentManager().beginTransaction()
                .add(containerId, to)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> cls) {
        FragmentManager fm = getChildFragmentManager();
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }
}
