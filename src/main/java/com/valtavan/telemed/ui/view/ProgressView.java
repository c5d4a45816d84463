/*
 * Shows a centered spinner in place of one bound content view. bindView names that view, loading
 * hides it and shows this overlay, and success reverses both; with nothing bound, only this view's
 * own visibility changes.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valtavan.telemed.R;

public class ProgressView extends RelativeLayout {
    private ProgressBar progressBar;
    /**
     * Null until bindView is called; loading and success check it before use.
     */
    private View mBindView;

    /**
     * This constructor skips init, so no progress bar is added.
     */
    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // No styleable values are read; the array is recycled immediately.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, 0, 0);
        a.recycle();

        progressBar = new ProgressBar(getContext());
        progressBar.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // The margins are raw pixels, 50 on each side.
        lp.setMargins(50,50,50,50);
        addView(progressBar, lp);
    }

    public void bindView(View view) {
        mBindView = view;
    }

    public void loading() {
        if (mBindView != null) {
            mBindView.setVisibility(GONE);
        }
        this.setVisibility(VISIBLE);
    }

    public void success() {
        if (mBindView != null) {
            mBindView.setVisibility(VISIBLE);
        }
        this.setVisibility(GONE);
    }
}
