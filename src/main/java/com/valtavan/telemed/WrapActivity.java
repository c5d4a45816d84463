/*
 * Hosts one fragment picked by the caller. The static fragment launchers put the fragment class,
 * and optionally a Serializable parameter, into the Intent, and onCreate instantiates that class
 * as the root fragment of fl_container. While alive, the activity listens on the default EventBus
 * and turns progress, error, info and success events into one SVProgressHUD. That lets fragments
 * drive the HUD without a reference to the activity.
 */
package com.valtavan.telemed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bigkoo.svprogresshud.SVProgressHUD.SVProgressHUDMaskType;
import com.valtavan.telemed.event.DismissProgressEvent;
import com.valtavan.telemed.event.ErrorEvent;
import com.valtavan.telemed.event.InfoEvent;
import com.valtavan.telemed.event.ShowProgressEvent;
import com.valtavan.telemed.event.SuccessEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.Serializable;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrapActivity extends AutoLayoutActivity {
    private static final String TAG = "WrapActivity";
    private ImmersionBar mImmersionBar;
    /**
     * Created by the first show event and reused after that; it stays null until then, which the
     * dismiss handler and isShowing check for.
     */
    private SVProgressHUD dialog = null;

    /**
     * The class goes under the "CLASS" extra and is later built with newInstance, so it must be a
     * SupportFragment subclass with a public no-argument constructor.
     */
    public static void fragment(Activity activity, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(activity, WrapActivity.class);
        intent.putExtra("CLASS", clazz);
        activity.startActivity(intent);
    }
    
    /**
     * A non-null parameter goes under the "PARAM" extra and must implement Serializable, or the
     * cast throws ClassCastException before anything starts; null leaves the extra out.
     */
    public static void fragment(Activity activity, Class<?> clazz, Object parameter) {
        Intent intent = new Intent();
        intent.setClass(activity, WrapActivity.class);
        intent.putExtra("CLASS", clazz);
        if(parameter != null) {
            intent.putExtra("PARAM", (Serializable)parameter);
        }
        activity.startActivity(intent);
    }
    
    /**
     * Starts from a fragment, using its host activity as the Intent context.
     */
    public static void fragment(Fragment fragment, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WrapActivity.class);
        intent.putExtra("CLASS", clazz);
        fragment.startActivity(intent);
    }
    
    public static void fragment(Fragment fragment, Class<?> clazz, Object parameter) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WrapActivity.class);
        intent.putExtra("CLASS", clazz);
        if(parameter != null) {
            intent.putExtra("PARAM", (Serializable)parameter);
        }
        fragment.startActivity(intent);
    }
    
    /**
     * False while no HUD has been created.
     */
    protected boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the inflated layout uses the no-action-bar theme.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.act_wrap);
        //设置共同沉浸式样式
        View view = findViewById(R.id.status_bar_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view).statusBarDarkFont(false).init();

        // Must happen before fragments post events for the HUD handlers below to receive them; it
        // is undone in onDestroy.
        EventBus.getDefault().register(this);

        // Any failure here, such as a missing extra, a class that is not a SupportFragment or one
        // without an accessible no-argument constructor, is only printed and leaves the container
        // empty.
        try {
            Class<?> clazz = (Class<?>) getIntent().getSerializableExtra("CLASS");
            SupportFragment fragment = (SupportFragment) clazz.newInstance();
            loadRootFragment(R.id.fl_container, fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives fragments in this activity horizontal slide transitions.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding on to and calling into the destroyed activity.
        EventBus.getDefault().unregister(this);
        mImmersionBar.destroy();
    }

    /**
     * Does nothing when no HUD exists or it is hidden; event.dismiss true hides it at once, and
     * false uses the library's ordinary dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissProgressEvent(DismissProgressEvent event) {
        if (dialog != null && dialog.isShowing()) {
            if (event.dismiss) {
                dialog.dismissImmediately();
            } else {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the Umeng analytics agent; it is paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowErrorEvent(ErrorEvent event) {
        if (dialog == null) {
            dialog = new SVProgressHUD(this);
        }
        dialog.showErrorWithStatus(event.message, SVProgressHUDMaskType.Clear);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowInfoEvent(InfoEvent event) {
        if (dialog == null) {
            dialog = new SVProgressHUD(this);
        }
        dialog.showInfoWithStatus(event.message, SVProgressHUDMaskType.Clear);
    }

    /**
     * A null or empty message shows the spinner alone, and any other message is shown with it; all
     * four show handlers use the Clear mask type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProgressEvent(ShowProgressEvent event) {
        Log.e(TAG, "onShowProgressEvent: ");
        if (dialog == null) {
            dialog = new SVProgressHUD(this);
        }

        if (TextUtils.isEmpty(event.message)) {
            dialog.showWithMaskType(SVProgressHUDMaskType.Clear);
        } else {
            dialog.showWithStatus(event.message, SVProgressHUDMaskType.Clear);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSuccessEvent(SuccessEvent event) {
        if (dialog == null) {
            dialog = new SVProgressHUD(this);
        }
        dialog.showSuccessWithStatus(event.message, SVProgressHUDMaskType.Clear);
    }
}
