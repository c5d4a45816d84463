/*
 * Shows an about screen with a header and a phone row that places a call to a fixed number.
 * Tapping the row calls callPhone, which calls at once when the CALL_PHONE permission is already
 * held and otherwise asks for it through EasyPermissions. The permission result is forwarded to
 * EasyPermissions, which reports back through onPermissionsGranted or onPermissionsDenied. Because
 * of its annotation, callPhone also runs again after a grant.
 */
package com.valtavan.telemed.ui.main.me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtavan.telemed.R;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.ui.view.Header;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AbloutUS extends BaseFragment implements EasyPermissions.PermissionCallbacks{
    private static final String TAG = "AbloutUS";
    private View rootView;
    /**
     * The same request code is used for the request and for the annotation on callPhone, so the
     * two must stay equal for the retry after a grant to happen.
     */
    private static final int RC_CALLPHONE_PERM = 122;
    private LinearLayout vPhoneLayout;

    public static AbloutUS newInstance() {
        final Bundle args = new Bundle();
        AbloutUS fragment = new AbloutUS();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.about_us_frg_layout, container, false);
        final Header header = new Header(rootView);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setTitle("关于我们");

        vPhoneLayout= (LinearLayout) rootView.findViewById(R.id.vPhoneLayout);
        vPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });


        return attachToSwipeBack(rootView);
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 122 is
     * granted, so the call goes through without a second tap.
     */
    @AfterPermissionGranted(RC_CALLPHONE_PERM)
    private void callPhone() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CALL_PHONE)) {
            callDirectly();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_phone),
                    RC_CALLPHONE_PERM,Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * 直接call
     */
    private void callDirectly(){
        Intent intent = new Intent();
        //系统常量， 启动自带拨号器
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:+86-027-55501234"));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required; without it neither the callbacks below nor the
        // annotated callPhone would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(getString(R.string.rationale_phone))
                    .build()
                    .show();
        }
    }
}
