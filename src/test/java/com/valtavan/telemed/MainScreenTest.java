/*
 * Checks the main screen's bottom bar and the HUD that WrapActivity shows. One test visits each
 * tab other than process, presses back to return to the process tab, and uses a blanked case name
 * to see that the return logs in again and stores the case; a final back on the process tab
 * finishes the activity. The other posts EventBus events: short messages go away after about 1.6
 * seconds of looper time, while a progress message stays through three times that until a
 * DismissProgressEvent removes it.
 */
package com.valtavan.telemed;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.valtavan.telemed.event.*;
import com.valtavan.telemed.ui.main.first.child.ProcedureFragment;
import com.valtavan.telemed.ui.main.me.MeFragment;
import com.valtavan.telemed.ui.main.second.child.ReportFragment;
import com.valtavan.telemed.ui.main.third.child.TreatmentFragment;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.util.ConfigUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs of the main screen, and the HUD messages of WrapActivity. */
public class MainScreenTest extends UiTestBase {

    @Test
    public void backOnEveryOtherTabReturnsToProcessWhichRefreshesTheCase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        waitForPage(ProcedureFragment.class);
        ViewGroup bar = activity.findViewById(R.id.bottomBar);
        assertEquals(4, bar.getChildCount());
        Class<?>[] pages = {ProcedureFragment.class, ReportFragment.class, TreatmentFragment.class, MeFragment.class};
        for (int i = 1; i < 4; i++) {
            bar.getChildAt(i).performClick();
            // asSubclass is needed because the array holds plain Class objects, while waitForPage
            // is passed a Fragment class.
            waitForPage(pages[i].asSubclass(android.support.v4.app.Fragment.class));
            assertTrue(bar.getChildAt(i).isSelected() && !bar.getChildAt(0).isSelected());
            // Blanking the case name lets the loop tell a fresh login apart from the value left by
            // the previous round.
            ConfigUtils.saveConfig(app, "caseName", "");
            activity.onBackPressed();
            waitForPage(ProcedureFragment.class);
            assertTrue(bar.getChildAt(0).isSelected() && !bar.getChildAt(i).isSelected());
            // selecting the process tab logs in again, which stores the case anew
            until("login again", () -> "TM2024030100000001".equals(ConfigUtils.getConfig(app, "caseName", "")));
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private boolean shows(String text) {
        return screen().contains(text);
    }

    @Test
    public void hudMessagesGoAwayByThemselvesButProgressStaysUntilDismissed() throws Exception {
        startLoggedIn(UNPAID_PHONE, UNPAID_PASSWORD);
        waitForPage(PayFragment.class);
        WrapActivity wrap = (WrapActivity) activity;
        EventBus bus = EventBus.getDefault();
        // One pause lets a short message expire; the progress checks triple it to show progress
        // does not expire the same way.
        Duration pause = Duration.ofMillis(1600);

        click(R.id.vPayBtn); // no payment method chosen
        assertTrue(shows("请选择支付方式"));
        shadowOf(Looper.getMainLooper()).idleFor(pause);
        // isShowing is checked as well as the text, so a HUD left up with no text would still
        // fail.
        assertFalse(shows("请选择支付方式") || wrap.isShowing());

        bus.post(new ShowProgressEvent("加载中"));
        shadowOf(Looper.getMainLooper()).idleFor(pause.multipliedBy(3));
        assertTrue(shows("加载中"));
        bus.post(new DismissProgressEvent(false));
        assertFalse(shows("加载中") || wrap.isShowing());
        // An empty text still raises the progress HUD, so this round is checked by isShowing
        // alone; both dismiss flags hide it at once.
        bus.post(new ShowProgressEvent(""));
        shadowOf(Looper.getMainLooper()).idleFor(pause.multipliedBy(3));
        assertTrue(wrap.isShowing());
        bus.post(new DismissProgressEvent(true));
        assertFalse(wrap.isShowing());

        Object[] events = {new SuccessEvent("已保存"), new ErrorEvent("出错了"), new InfoEvent("请稍候")};
        String[] texts = {"已保存", "出错了", "请稍候"};
        for (int i = 0; i < events.length; i++) {
            bus.post(events[i]);
            assertTrue(texts[i], shows(texts[i]));
            shadowOf(Looper.getMainLooper()).idleFor(pause);
            assertFalse(texts[i], shows(texts[i]) || wrap.isShowing());
        }
    }
}
