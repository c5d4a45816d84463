/*
 * Runs the app as a user would, with a fresh backend started before each test on the port from the
 * telemed.port system property, 8970 by default, and stopped after it. The activity field holds
 * the current screen; view, click, type and page all read it, so after the app opens another
 * activity follow() must update it first. Views are found by walking the shown view tree, pages by
 * the deepest shown fragment, and until polls a condition while letting the main looper run,
 * failing after 10 seconds with a dump of the screen.
 */
package com.valtavan.telemed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.valtavan.telemed.ui.WelcomeActivity;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.fail;

/** Drives the app as a user would, from its start, against the stand-in backend started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {
    /**
     * The paid account's stored login leads to the main screen, the unpaid one's to payment.
     */
    protected static final String PAID_PHONE = "13800138000", PAID_PASSWORD = "telemed123";
    protected static final String UNPAID_PHONE = "13900139000", UNPAID_PASSWORD = "patient456";

    protected BackendServer server;
    /**
     * Set only by backendFailsWith, and stopped after the test along with the backend.
     */
    private HttpServer failing;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(Integer.getInteger("telemed.port", 8970));
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Replaces the backend by a server that answers every call with that HTTP error status. */
    protected void backendFailsWith(int status) throws IOException {
        // The backend must release the port first, as the failing server binds the same address
        // the app calls.
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("telemed.port", 8970)), 0);
        // Every path gets that status with a short text body, and close ends the exchange.
        failing.createContext("/", ex -> {
            byte[] body = ("HTTP " + status).getBytes();
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
    }

    /** Starts the app from its launcher activity and follows it to the page it settles on. */
    protected Activity startApp() throws Exception {
        // setup() runs the launcher through its first lifecycle steps; Screen.follow is allowed
        // 1500 ms here, against 300 ms in follow().
        activity = Screen.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 1500);
        return activity;
    }

    /** Starts the app with a login stored as an earlier session left it. */
    protected Activity startLoggedIn(String phone, String password) throws Exception {
        // Saved in the app's config before launch, where startup reads the stored login.
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), "phone", phone);
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), "password", password);
        return startApp();
    }

    /** Follows activities the current one started, if any. */
    protected Activity follow() throws Exception {
        activity = Screen.follow(activity, 300);
        return activity;
    }

    /**
     * Checks the condition first, so one that already holds returns at once without idling.
     */
    protected void until(String what, Callable<Boolean> condition) throws Exception {
        // The 10-second deadline covers every wait, including backend round trips.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen:\n" + screen());
            }
            // Runs pending main-thread work, then sleeps 20 ms so the backend's threads can
            // answer.
            Screen.idle();
            Thread.sleep(20);
        }
    }

    protected String screen() {
        return Screen.describe(activity);
    }

    protected void waitForText(final String text) throws Exception {
        until("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen().contains(text);
            }
        });
    }

    /** The shown view with that id, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The search starts at the window's decor view, so views of every fragment in the activity
        // are covered.
        return (T) find(activity.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first in child order, returning the first match; a view that is not shown cuts off its
     * whole subtree, so views of hidden tabs are never found.
     */
    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(int id) {
        View v = view(id);
        if (v == null) {
            fail("no shown view " + activity.getResources().getResourceEntryName(id) + "; screen:\n" + screen());
        }
        // Idling after the click runs the work it posted before the caller's next step.
        v.performClick();
        Screen.idle();
    }

    protected void type(int id, String text) {
        // The id must name a shown EditTextWithClearView; otherwise the cast or the null view
        // throws instead of failing with a message.
        EditTextWithClearView edit = view(id);
        edit.vEditText.setText(text);
    }

    /** Fills the phone, SMS code and password form of register step 2 and forgot password, and sends it. */
    protected void sendSmsForm(String phone, String code, String password, String password2) {
        type(R.id.phoneEdit, phone);
        type(R.id.codesEdit, code);
        type(R.id.password1, password);
        type(R.id.password2, password2);
        click(R.id.button);
    }

    /** The deepest shown fragment of the current activity. */
    protected Fragment page() {
        // Requires the current activity to be a FragmentActivity.
        return page(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    /**
     * Takes the last listed fragment that is added, not hidden and has a view, then repeats inside
     * its child fragments; e.g. a host fragment whose child is PayFragment gives PayFragment.
     */
    private static Fragment page(List<Fragment> fragments) {
        Fragment shown = null;
        for (Fragment f : fragments) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) {
                shown = f;
            }
        }
        if (shown == null) {
            return null;
        }
        // With no shown child the host fragment itself is the page.
        Fragment child = page(shown.getChildFragmentManager().getFragments());
        return child != null ? child : shown;
    }

    /**
     * Compares with isInstance, so a subclass of the given page type also ends the wait.
     */
    protected void waitForPage(final Class<? extends Fragment> type) throws Exception {
        until(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
    }
}
