/*
 * Chooses the screen that follows a successful login from the returned case's status, and finishes
 * the calling activity on both paths so it leaves the back stack.
 */
package com.valtavan.telemed.ui;

import android.app.Activity;
import android.util.Log;

import com.valtavan.telemed.R;
import com.valtavan.telemed.WrapActivity;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.util.ActivityLauncher;

public class StatusNavigator {
    public static void navigateByStatus(Activity activity, Case info) {
        Log.e("UISwitch", "status: " + (info != null ? info.status : null));
        // A null case skips this branch. The status match ignores case, so "PreRegister" also
        // opens PayFragment in work mode 1.
        if (info != null && info.status.equalsIgnoreCase("preregister")) {
            WrapActivity.fragment(activity, PayFragment.class, new PayFragment.PayFragmentWorkMode(1));
            activity.finish();
        } else {
            ActivityLauncher.startActivity(activity, MainActivity.class);
            activity.finish();
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
