// Stand-in for the Fragmentation library (me.yokeyword): an activity that loads root pages and sends
// back presses to the visible page (deepest visible child first) before popping or finishing.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {

    public void loadRootFragment(int containerId, SupportFragment to) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, to)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... roots) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            ft.add(containerId, roots[i]);
            if (i != showPosition) {
                ft.hide(roots[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * The returned animator is not read anywhere in this stub, so no page transitions play, unlike
     * Fragmentation, which uses the activity's animator for its page transitions.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (dispatchBack(fm)) {
            return;
        }
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /** Asks the top-most visible page of fm, its visible children first. */
    private static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                return dispatchBack(f.getChildFragmentManager())
                        || ((SupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }
}
