/*
 * Hosts the login screen: inflates one container layout and puts LoginFragment in it as the root
 * fragment.
 */
package com.valtavan.telemed.ui;

import android.os.Bundle;

import com.valtavan.telemed.R;
import com.valtavan.telemed.ui.login.LoginFragment;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 登录页的宿主
 */
public class FirstActivity extends AutoLayoutActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wrap);
        // Only on a fresh start; after re-creation the fragment manager restores LoginFragment
        // itself, and loading it again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
        }
    }
}
