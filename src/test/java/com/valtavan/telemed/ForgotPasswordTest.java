/*
 * Drives the forgot-password page reached from the login screen. The reset helper requests an SMS
 * code for the paid account, reads the code from the server, submits it with a new password and
 * waits for the success message. One test then logs in with the new password once the page has
 * returned to login. Another presses back right after the reset and checks that the page's own
 * later return leaves login showing and the activity open. A third checks the form's refusals.
 */
package com.valtavan.telemed;

import android.os.Looper;
import android.widget.Button;

import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.login.ForgotPwdFragment;
import com.valtavan.telemed.ui.login.LoginFragment;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password with an SMS code, then logging in with it. */
public class ForgotPasswordTest extends UiTestBase {

    private void toForgotPassword() throws Exception {
        startApp();
        click(R.id.login2Forgot);
        waitForPage(ForgotPwdFragment.class);
    }

    private void reset() throws Exception {
        toForgotPassword();
        type(R.id.phoneEdit, PAID_PHONE);
        click(R.id.getCodes);
        // The code can be read from the server only after the request went out; the button turning
        // into a seconds countdown such as 59s shows that it did.
        until("countdown", () -> ((Button) view(R.id.getCodes)).getText().toString().matches("\\d+s"));
        sendSmsForm(PAID_PHONE, server.smsCode(PAID_PHONE), "renewed99", "renewed99");
        waitForText("找回密码成功");
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        reset();
        // The page goes back to login only after a delay, so the main looper is advanced one
        // second before waiting for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForPage(LoginFragment.class);
        type(R.id.vUsernameEdit, PAID_PHONE);
        type(R.id.vPwdEdit, "renewed99");
        click(R.id.button);
        until("main screen", () -> follow() instanceof MainActivity);
    }

    @Test
    public void leavingRightAfterTheResetKeepsTheLoginPage() throws Exception {
        reset();
        activity.onBackPressed();
        waitForPage(LoginFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page() instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordInputChecks() throws Exception {
        toForgotPassword();
        click(R.id.getCodes);
        waitForText("请输入电话号码");
        sendSmsForm(PAID_PHONE, "123456", "renewed99", "renewed98");
        waitForText("两次输入密码不一致");
        sendSmsForm(PAID_PHONE, "123456", "renewed99", "renewed99");
        waitForText("invalid sms code.");
        // Neither refusal completed a reset, so the server record still holds the original
        // password.
        assertEquals(PAID_PASSWORD, server.user(PAID_PHONE).get("password").getAsString());
    }
}
