// Stand-in for the SVProgressHUD library (com.bigkoo.svprogresshud): a small status overlay (spinner
// and/or a plain TextView) added to the activity's content view; info/success/error ones go away by themselves.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    /**
     * Only None and Clear exist in this stub; the library also has Black, Gradient and their
     * Cancel variants.
     */
    public enum SVProgressHUDMaskType { None, Clear }

    private static final long DISMISS_DELAY = 1500;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissImmediately();
        }
    };
    private View overlay;

    public SVProgressHUD(Context context) {
        this.activity = (Activity) context;
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        showUp(null, SVProgressHUDMaskType.None, true, false);
    }

    public void showWithMaskType(SVProgressHUDMaskType maskType) {
        showUp(null, maskType, true, false);
    }

    public void showWithStatus(String status) {
        showUp(status, SVProgressHUDMaskType.None, true, false);
    }

    public void showWithStatus(String status, SVProgressHUDMaskType maskType) {
        showUp(status, maskType, true, false);
    }

    public void showInfoWithStatus(String status) {
        showUp(status, SVProgressHUDMaskType.None, false, true);
    }

    public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
        showUp(status, maskType, false, true);
    }

    /**
     * Success and error show the same plain text as info in this stub; the library shows a
     * distinct icon for each.
     */
    public void showSuccessWithStatus(String status) {
        showUp(status, SVProgressHUDMaskType.None, false, true);
    }

    public void showSuccessWithStatus(String status, SVProgressHUDMaskType maskType) {
        showUp(status, maskType, false, true);
    }

    public void showErrorWithStatus(String status) {
        showUp(status, SVProgressHUDMaskType.None, false, true);
    }

    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        showUp(status, maskType, false, true);
    }

    /**
     * Removes the overlay at once in this stub, with no fade-out animation as in the library's
     * dismiss.
     */
    public void dismiss() {
        dismissImmediately();
    }

    public void dismissImmediately() {
        handler.removeCallbacks(dismissTask);
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private void showUp(String status, SVProgressHUDMaskType maskType, boolean progress, boolean autoDismiss) {
        dismissImmediately();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        if (progress) {
            box.addView(new ProgressBar(activity));
        }
        if (!TextUtils.isEmpty(status)) {
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setText(status);
            box.addView(text);
        }
        // a mask covers the whole screen and swallows touches; without one only the box is shown
        FrameLayout frame = new FrameLayout(activity);
        frame.setClickable(maskType != SVProgressHUDMaskType.None);
        frame.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int size = maskType == SVProgressHUDMaskType.None
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        content.addView(frame, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        overlay = frame;
        if (autoDismiss) {
            handler.postDelayed(dismissTask, DISMISS_DELAY);
        }
    }
}
