// Stand-in for the AutoLayout library (com.zhy.autolayout): scales px sizes of a 720 x 1280 design
// to the screen.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {

    /**
     * The design size is fixed at 720 x 1280 in this stub; AutoLayout reads it from meta-data in
     * the app manifest.
     */
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    /** Scales the view's layout size, margins, padding and (for a TextView) text size. */
    public static void auto(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = getPercentWidthSize(lp.width);
            }
            if (lp.height > 0) {
                lp.height = getPercentHeightSize(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins(getPercentWidthSize(mp.leftMargin), getPercentHeightSize(mp.topMargin),
                        getPercentWidthSize(mp.rightMargin), getPercentHeightSize(mp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentHeightSize((int) tv.getTextSize()));
        }
    }

    public static int getPercentWidthSize(int val) {
        return val * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    public static int getPercentHeightSize(int val) {
        return val * Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
