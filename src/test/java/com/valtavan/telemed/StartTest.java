/*
 * Launches the app from its launcher activity in three states and checks where it settles: without
 * a stored login it shows the login page in FirstActivity and removes the stored badge count; with
 * the stored login of a paid case it opens MainActivity on the procedure page showing the case
 * number; with an unpaid one it opens payment in WrapActivity.
 */
package com.valtavan.telemed;

import com.valtavan.telemed.ui.FirstActivity;
import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.login.LoginFragment;
import com.valtavan.telemed.ui.main.first.child.ProcedureFragment;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The splash leads to login, or with a stored login to the page the case's status asks for. */
public class StartTest extends UiTestBase {

    @Test
    public void withoutStoredLoginShowsLoginAndClearsTheBadge() throws Exception {
        // The count is saved before launch so its removal can only come from startup.
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), "badgeCount", 3);
        startApp();
        assertTrue(activity instanceof FirstActivity);
        waitForPage(LoginFragment.class);
        // A missing key reads back as the given default, null.
        assertNull(ConfigUtils.getConfig(activity, "badgeCount", null));
    }

    @Test
    public void storedLoginOfPaidCaseOpensMainScreen() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        assertTrue(activity instanceof MainActivity);
        waitForPage(ProcedureFragment.class);
        // The case number shown comes from the backend's record for the paid account.
        waitForText("病例编号：TM2024030100000001");
    }

    @Test
    public void storedLoginOfPreregisteredCaseOpensPayment() throws Exception {
        startLoggedIn(UNPAID_PHONE, UNPAID_PASSWORD);
        // The exact class is compared, so a subclass of WrapActivity would fail.
        assertEquals(WrapActivity.class, activity.getClass());
        waitForPage(PayFragment.class);
    }
}
