/*
 * Checks logging in from the start screen against the test server. A successful login stores the
 * token, phone, password, case name and case JSON in the config and opens the main screen.
 * Malformed input is refused on the client before any token is issued. Server refusals and an
 * unreachable server become on-screen messages, and a refused password also clears every stored
 * session key. The login helper only types both fields and taps the button, so each test does its
 * own waiting.
 */
package com.valtavan.telemed;

import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.main.first.child.ProcedureFragment;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in from the login screen, the input checks and the server's error answers. */
public class LoginTest extends UiTestBase {

    private void login(String phone, String password) {
        type(R.id.vUsernameEdit, phone);
        type(R.id.vPwdEdit, password);
        click(R.id.button);
    }

    private Object config(String key) {
        return ConfigUtils.getConfig(activity, key, null);
    }

    @Test
    public void loginSavesSessionAndOpensMainScreen() throws Exception {
        startApp();
        login(PAID_PHONE, PAID_PASSWORD);
        until("main screen", () -> follow() instanceof MainActivity);
        waitForPage(ProcedureFragment.class);
        assertEquals(server.user(PAID_PHONE).get("userToken").getAsString(), config("userToken"));
        assertEquals(PAID_PHONE, config("phone"));
        assertEquals(PAID_PASSWORD, config("password"));
        assertEquals("TM2024030100000001", config("caseName"));
        // The stored case is JSON text; passing it as the message prints it whole if the status
        // field is missing.
        assertTrue((String) config("case"), ((String) config("case")).contains("\"status\":\"e2c_translated\""));
    }

    @Test
    public void inputChecksStopLoginBeforeServer() throws Exception {
        startApp();
        // A ten-digit number fails the phone check, and the five-character password below fails
        // the 6 to 20 length rule.
        login("2380013800", PAID_PASSWORD);
        waitForText("请输入正确的手机号");
        login(PAID_PHONE, "12345");
        waitForText("密码长度6-20个字符");
        // With no token on the server's user record, neither attempt logged in.
        assertNull(server.user(PAID_PHONE).get("userToken"));
    }

    @Test
    public void serverErrorsBecomeMessagesAndClearTheSession() throws Exception {
        // an earlier session whose password is no longer stored: the login screen shows its phone
        for (String key : new String[]{"userToken", "caseName", "case", "phone"}) {
            ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), key,
                    key.equals("phone") ? PAID_PHONE : "old-" + key);
        }
        startApp();
        assertTrue(screen(), screen().contains("field: " + PAID_PHONE));
        login(PAID_PHONE, "wrong-pass");
        waitForText("wrong password.");
        for (String key : new String[]{"userToken", "caseName", "case", "phone", "password"}) {
            assertNull(key, config(key));
        }
        // Each later refusal is checked only by its message, since the session was already cleared
        // by the wrong password.
        login("13700137000", PAID_PASSWORD); // no such user: the phone field is emptied
        waitForText("请输入正确的手机号");
        assertTrue(screen(), screen().contains("field: (请输入手机号)"));
        login(PAID_PHONE, "      "); // blank to the server
        waitForText("登录失败，请输入手机号和密码");
        // With the server stopped, the next login cannot connect, and that failure is shown as the
        // network message.
        server.stop();
        login(PAID_PHONE, PAID_PASSWORD);
        waitForText("网络不给力");
    }
}
