/*
 * Overlay with two children, a centred loading view and a column with a message and a retry
 * button; show makes at most one of them visible. bindView names the content view it covers.
 * loading and empty hide that content and show the overlay. success shows the content and hides
 * the overlay. Until bindView is called, these state calls leave the content untouched.
 */
package com.valtavan.telemed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a bound content view: loading() shows the loading view, empty(message) shows the
 * message with a retry button, success() shows the content and hides itself.
 */
public class HHEmptyView extends FrameLayout {

    public interface OnBtnClickListener {
        void onBtnClick();
    }

    private View mContent;
    private View mLoadingView;
    private LinearLayout mEmptyLayout;
    private TextView mMessage;
    private OnBtnClickListener mListener;

    public HHEmptyView(Context context) {
        super(context);
        init(context);
    }

    public HHEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mEmptyLayout = new LinearLayout(context);
        mEmptyLayout.setOrientation(LinearLayout.VERTICAL);
        mEmptyLayout.setGravity(Gravity.CENTER);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mEmptyLayout.addView(mMessage);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener registered does nothing.
                if (mListener != null) {
                    mListener.onBtnClick();
                }
            }
        });
        mEmptyLayout.addView(retry);
        // Hidden at first, so a new view shows only the loading view.
        mEmptyLayout.setVisibility(GONE);
        addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Also the first call of setCustomLoadingView, so mLoadingView is set before any state
        // call.
        setCustomLoadingView(new ProgressBar(context));
    }

    public void bindView(View content) {
        mContent = content;
    }

    public void setCustomLoadingView(View view) {
        // Removes the old loading view so it does not stay on screen beside the new one.
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        mLoadingView = view;
        // The new view is visible until the next show call picks which child to show.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    public void loading() {
        show(mLoadingView);
    }

    public void empty(String message) {
        mMessage.setText(message);
        show(mEmptyLayout);
    }

    /**
     * Hides the overlay as a whole and leaves its children as they were; the next loading or empty
     * call makes it visible again.
     */
    public void success() {
        if (mContent != null) {
            mContent.setVisibility(VISIBLE);
        }
        setVisibility(GONE);
    }

    private void show(View view) {
        if (mContent != null) {
            mContent.setVisibility(GONE);
        }
        // The identity comparison picks the one child to show; passing any other view hides both
        // children.
        mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
        mEmptyLayout.setVisibility(view == mEmptyLayout ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
