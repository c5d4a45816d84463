package com.valtavan.telemed;

import android.app.Activity;

import com.valtavan.telemed.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The start: the stand-in backend, then the launcher activity under Robolectric, the app's host here;
 * prints what the screen shows. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("telemed.port", 8970));
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            System.out.println(Screen.describe(welcome));
            System.out.println(Screen.describe(Screen.follow(welcome, 3000)));
        } finally {
            server.stop();
        }
    }
}
