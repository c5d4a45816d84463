/*
 * Exercises the Me tab. openMe logs in and taps the fourth bottom-bar item, text reads a TextView,
 * and back returns to the tab. The tests cover the shown user and version and the invoice address,
 * which opens only for an account that has one. They also cover a password change with its client
 * checks, a server refusal, success, and a second change after a fresh start that still finds the
 * user logged in. Further tests send the update broadcast to a destroyed MainActivity, open the
 * agreement, policy and about pages with the call permission flow, and log out through a confirm
 * dialog that clears the stored session.
 */
package com.valtavan.telemed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtavan.telemed.ui.FirstActivity;
import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.login.LoginFragment;
import com.valtavan.telemed.ui.main.me.AbloutUS;
import com.valtavan.telemed.ui.main.me.Address;
import com.valtavan.telemed.ui.main.me.ChangePwdFragment;
import com.valtavan.telemed.ui.main.me.MeFragment;
import com.valtavan.telemed.ui.main.me.PolicyFragment;
import com.valtavan.telemed.ui.register.AgreementFragment;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab — user, version, invoice address, password, agreements, about us, log out. */
public class MeTest extends UiTestBase {

    private void openMe(String phone, String password) throws Exception {
        startLoggedIn(phone, password);
        ((ViewGroup) view(R.id.bottomBar)).getChildAt(3).performClick();
        waitForPage(MeFragment.class);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void back() throws Exception {
        activity.onBackPressed();
        waitForPage(MeFragment.class);
    }

    @Test
    public void showsUserVersionAndTheInvoiceAddressWhenThereIsOne() throws Exception {
        // This account has no invoice address: no address icon is shown and tapping the row stays
        // on the Me tab.
        openMe("15000150000", "middle789");
        assertEquals("15000150000", text(R.id.vUsername));
        assertEquals("远程会诊患者端 V1.0.0", text(R.id.vAppVersion));
        assertNull(view(R.id.vAddrImage));
        click(R.id.vAddrLayout);
        assertTrue(page() instanceof MeFragment);

        openMe(PAID_PHONE, PAID_PASSWORD);
        click(R.id.vAddrLayout);
        waitForPage(Address.class);
        assertEquals("浙江省杭州市西湖区文三路100号", text(R.id.vAddr));
    }

    @Test
    public void changesPasswordAfterChecksAndLogsInWithTheNewOne() throws Exception {
        openMe(PAID_PHONE, PAID_PASSWORD);
        click(R.id.vChangePwdLayout);
        waitForPage(ChangePwdFragment.class);
        // Each row is old password, new password, repeated new password and the error expected;
        // the rows follow the order of the checks, each adding the input that cleared the previous
        // one.
        String[][] mistakes = {
                {"", "", "", "原密码不能为空"}, {"12345", "", "", "密码长度6-20个字符"},
                {PAID_PASSWORD, "", "", "新密码不能为空"}, {PAID_PASSWORD, "new12", "", "密码长度6-20个字符"},
                {PAID_PASSWORD, "newpass1", "", "请再次输入新密码"},
                {PAID_PASSWORD, "newpass1", "newpass2", "两次输入的新密码不相等"}};
        for (String[] m : mistakes) {
            type(R.id.vOldPwd, m[0]);
            type(R.id.vNewPwd1, m[1]);
            type(R.id.vNewPwd2, m[2]);
            click(R.id.vChangePwdBtn);
            assertEquals(m[3], text(R.id.error));
        }
        // vNewPwd1 still holds newpass1 from the last row, so now only the old password is wrong;
        // the refusal arrives later, hence the wait.
        type(R.id.vOldPwd, "wrongpass");
        type(R.id.vNewPwd2, "newpass1");
        click(R.id.vChangePwdBtn);
        until("refusal", () -> "wrong old password.".equals(text(R.id.error)));

        // With the right old password the same new pair goes through, and the server record then
        // holds newpass1.
        type(R.id.vOldPwd, PAID_PASSWORD);
        click(R.id.vChangePwdBtn);
        waitForText("修改密码成功");
        assertEquals("newpass1", server.user(PAID_PHONE).get("password").getAsString());
        // After success the page returns to the Me tab by itself after a delay, which the looper
        // is advanced past.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForPage(MeFragment.class);

        startApp();   // the stored login now carries the new password
        assertTrue(activity instanceof MainActivity);

        ((ViewGroup) view(R.id.bottomBar)).getChildAt(3).performClick();
        waitForPage(MeFragment.class);
        click(R.id.vChangePwdLayout);
        waitForPage(ChangePwdFragment.class);
        type(R.id.vOldPwd, "newpass1");
        type(R.id.vNewPwd1, "newpass2");
        type(R.id.vNewPwd2, "newpass2");
        click(R.id.vChangePwdBtn);
        waitForText("修改密码成功");
        back();   // left before the page closes itself
        // The page's delayed close then runs with the Me tab already shown, and it must leave both
        // that page and the activity alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page() instanceof MeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDestroyedMainScreenNoLongerTakesUpdates() throws Exception {
        openMe(PAID_PHONE, PAID_PASSWORD);
        // A second MainActivity replaces activity, so view and waitForPage act on the screen that
        // is destroyed below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        ((ViewGroup) view(R.id.bottomBar)).getChildAt(3).performClick();
        waitForPage(MeFragment.class);
        main.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.updateUI"));
        // There is no assertion: the test passes if sending the broadcast to the destroyed screen
        // and running the pending work raise nothing.
        Screen.idle();
    }

    @Test
    public void agreementPoliciesAndAboutUsWithItsCall() throws Exception {
        openMe(PAID_PHONE, PAID_PASSWORD);
        click(R.id.vAgreeLayout);
        waitForPage(AgreementFragment.class);
        // Opened from the Me tab, the agreement page has no next button.
        assertNull(view(R.id.vNextBtn));
        back();

        int[] links = {R.id.tv_user, R.id.tv_privacy};
        String[] assets = {"agree.html", "privacyRule.html"};
        for (int i = 0; i < 2; i++) {
            click(links[i]);
            waitForPage(PolicyFragment.class);
            // The WebView is the first child of the webView1 container, so it is reached through
            // getChildAt(0).
            ViewGroup x5 = page().getView().findViewById(R.id.webView1);
            assertEquals("file:///android_asset/" + assets[i], shadowOf((WebView) x5.getChildAt(0)).getLastLoadedUrl());
            // Opening the asset shows the loaded file exists, because AssetManager.open throws
            // when it does not.
            activity.getAssets().open(assets[i]).close();
            back();
        }

        click(R.id.vAboutLayout);
        waitForPage(AbloutUS.class);
        click(R.id.vPhoneLayout);   // no permission yet: it is asked for, nothing is called
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // The permission request itself is recorded as a started activity, which is drained here
        // so the next one read is the call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Granting first and then replaying the result lets the page go on to the call it held
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+86-027-55501234", call.getDataString());
    }

    @Test
    public void logOutAfterConfirmClearsTheSessionAndShowsLogin() throws Exception {
        openMe(PAID_PHONE, PAID_PASSWORD);
        click(R.id.vExitBtn);
        // Log out happens only once the dialog's positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        follow();
        assertTrue(activity instanceof FirstActivity);
        waitForPage(LoginFragment.class);
        // The cleared keys read back as the empty default.
        assertEquals("", ConfigUtils.getConfig(activity, "password", ""));
        assertEquals("", ConfigUtils.getConfig(activity, "userToken", ""));
    }
}
