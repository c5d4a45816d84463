/*
 * Holds references to a header bar's title, left button and right button inside an
 * already-inflated view, and exposes setters for their text, visibility and clicks. It is a plain
 * helper, not a View, so the passed view must contain every ID it looks up.
 */
package com.valtavan.telemed.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavan.telemed.R;

public class Header {
    public TextView title;
    private LinearLayout left;
    private LinearLayout right;

    private TextView vRightText;
    private TextView vLeftText;
    public Header (View v) {
        title = (TextView) v.findViewById(R.id.titleText);
        left = (LinearLayout) v.findViewById(R.id.back);
        vLeftText = (TextView)v.findViewById(R.id.vLeftText);
        right = (LinearLayout) v.findViewById(R.id.vRightLayout);
        // The right button starts hidden until setRightButtonEnable(true) is called.
        right.setVisibility(View.INVISIBLE);
        vRightText = (TextView) v.findViewById(R.id.vRightText);
    }

    public void setLeftButtonEnable(boolean enable) {
        if (enable) {
            left.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does
            // not reflow.
            left.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftButtonOnClick(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setLeftText(String str) {
        vLeftText.setText(str);
    }

    public void setRightButtonEnable(boolean enable) {
        if (enable) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightButtonOnClick(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }

    public void setRightText(String str) {
        vRightText.setText(str);
    }

    public void setTitle(String str) {
        title.setText(str);
        // Every title set this way is drawn in fake bold through the text paint.
        title.getPaint().setFakeBoldText(true);
      }
}
