// Stand-in for the Fragmentation swipe-back library (me.yokeyword.fragmentation_swipeback):
// swipe-to-close is not used, so the page's view is returned unchanged.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public class SwipeBackFragment extends SupportFragment {

    public View attachToSwipeBack(View view) {
        return view;
    }
}
