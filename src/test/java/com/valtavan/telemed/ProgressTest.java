/*
 * Checks how the process and report tabs draw a case's stages and which row opens which page, for
 * the paid account's finished case and for a case at step 3. images asserts by resource name that
 * each image view shows a given drawable. opens taps a row, checks the page opened and a report's
 * origin and language, then returns to the page it came from. tab switches between the two tabs.
 * Further tests cover redrawing after a refresh, which logs in again and stores the case, the
 * message on a refused refresh, DeviceTokenService sending the device id, and the disconnected
 * look when the network drops.
 */
package com.valtavan.telemed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavan.telemed.service.DeviceTokenService;
import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.main.first.child.*;
import com.valtavan.telemed.ui.main.second.child.ReportFragment;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static com.valtavan.telemed.R.drawable.*;
import static com.valtavan.telemed.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The case's stages on the progress and report tabs, the step rules, the device token and network changes. */
public class ProgressTest extends UiTestBase {
    /**
     * The case-number line as the tabs print it; it serves both the report summary and the check
     * after the network returns.
     */
    private static final String CASE = "病例编号：TM2024030100000001";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Pairs of image view id and the drawable it must show. */
    private void images(int... pairs) {
        var r = app.getResources();
        for (int i = 0; i < pairs.length; i += 2) {
            ImageView v = view(pairs[i]);
            // Entry names rather than ids make a failure readable, and the message names the view,
            // for example image1 expecting head0.
            assertEquals(r.getResourceEntryName(pairs[i]), r.getResourceEntryName(pairs[i + 1]),
                    r.getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId()));
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a row, checks the page it opens (and the report's origin/lang), goes back. */
    private void opens(int row, Class<? extends Fragment> type, String report) throws Exception {
        // The current page class is read before tapping, so back can be checked to return to it.
        Class<? extends Fragment> from = page().getClass();
        click(row);
        waitForPage(type);
        if (report != null) {
            // origin and lang are joined with a slash, so cn/en means origin cn and lang en.
            assertEquals(report, page().getArguments().getString("origin") + "/" + page().getArguments().getString("lang"));
        }
        activity.onBackPressed();
        waitForPage(from);
    }

    private void tab(int i) throws Exception {
        ((ViewGroup) activity.findViewById(bottomBar)).getChildAt(i).performClick();
        // Only tabs 0 and 1 are used, so any index other than 0 is taken to be the report tab.
        waitForPage(i == 0 ? ProcedureFragment.class : ReportFragment.class);
    }

    @Test
    public void finishedCaseLightsEveryStageAndEachOpensItsPage() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        waitForPage(ProcedureFragment.class);
        // Arguments alternate view and drawable; for a finished case no stage shows a grey head.
        images(image1, head0, imageView2, ch, image2, head1, slide, defaultslide, image3, head2, report1, en,
                image4, head3, hospital, defaulthospital, image5, head4, image6, head5, report2, en, image7, head7, report3, ch);
        assertEquals("2024-03-18 09:15:00", text(e2ctranslatedtime));
        opens(click0, PayFragment.class, null);
        opens(click1, CaseReportFragment.class, "cn/cn");
        opens(click2, SlidesFragment.class, null);
        opens(click3, CaseReportFragment.class, "cn/en");
        opens(click4, HospitalFragment.class, null);
        opens(click5, ExpertIntrFragment.class, null);
        opens(click6, CaseReportFragment.class, "us/en");
        opens(click7, CaseReportFragment.class, "us/cn");
    }

    @Test
    public void reportTabSummarisesTheCase() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        tab(1);
        for (String s : new String[]{CASE, "姓名：张伟", "性别：男", "生日：1962/05/14", "编号：HZ-2024-0117",
                "杭州示范第一医院", "克利夫兰医学中心", "Jane Morgan, MD", "主任医师"}) {
            assertTrue(s, screen().contains(s));
        }
        images(imageView8, ch, getSlides, defaultslide, image1, en, ushp, defaulthospital, image2, en, image3, ch);
        opens(cnhospital, HospitalFragment.class, null);
        opens(cnreport, CaseReportFragment.class, "cn/cn");
        opens(getSlides, SlidesFragment.class, null);
        opens(enreport, CaseReportFragment.class, "cn/en");
        opens(ushospital, HospitalFragment.class, null);
        opens(getExpert, ExpertIntrFragment.class, null);
        opens(usenreport, CaseReportFragment.class, "us/en");
        opens(uscnreport, CaseReportFragment.class, "us/cn");
    }

    @Test
    public void redrawAtStepThreeGreysTheStagesAboveIt() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        // A second MainActivity is built so that its pause and resume can be driven through the
        // controller.
        var main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        waitForPage(ProcedureFragment.class);
        until("expert photo", () -> view(expert) != null);
        // the page redraws on the same views: a resume re-reads the stored login, whose refresh brings a case
        // at step 3, so every stage above it must grey again
        ConfigUtils.saveConfig(app, "phone", "15000150000");
        ConfigUtils.saveConfig(app, "password", "middle789");
        main.pause().resume();
        until("expert photo again", () -> view(expert) != null);
        ((ProcedureFragment) page()).onRefresh();
        until("case at step 3", () -> "TM2024050600000003".equals(ConfigUtils.getConfig(app, "caseName", "")));
        // From image4 on, heads and report icons switch to their grey or second variants, while
        // the earlier stages keep the finished look.
        images(image1, head0, imageView2, ch, image2, head1, slide, defaultslide, image3, head2, report1, en,
                image4, head3_grey, hospital, defaulthospital_gray, image5, head4_grey, image6, head5_grey, report2, en2,
                image7, head7_gray, report3, ch2);
        int[] rows = {click0, click1, click2, click3, click4, click5, click6, click7};
        for (int i = 0; i < rows.length; i++) {
            // Rows 0 to 3 stay clickable and rows 4 to 7 do not, in line with a case at step 3.
            assertEquals("row " + i, i <= 3, view(rows[i]).isClickable());
        }
        assertEquals("2024-05-10 10:20:00", text(translatedtime));
        // A stage the case has not reached shows 未完成 where its time would be.
        assertEquals("未完成", text(senttime));
        assertNotNull(view(doctor));
        assertNull(view(expert));
        opens(click3, CaseReportFragment.class, "cn/en");

        tab(1);
        images(imageView8, ch, getSlides, defaultslide, image1, en, ushp, defaulthospital_gray, image2, en2, image3, ch2);
        assertEquals("美国医院", text(ushn));
        // At this step the report tab has no viewer block, and both US report rows are not
        // clickable.
        assertNull(view(vViewerLayout));
        assertFalse(view(usenreport).isClickable() || view(uscnreport).isClickable());
        opens(enreport, CaseReportFragment.class, "cn/en");
    }

    @Test
    public void refreshLogsInAgainAndRedrawsBothTabs() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        String stored = (String) ConfigUtils.getConfig(app, "case", "");
        // the app reopened with a session stored while the case was at step 1
        ConfigUtils.saveConfig(app, "case", stored.replace("e2c_translated", "registered"));
        // The new MainActivity draws from the edited stored case, so stages 1 and 7 show grey
        // heads until the refresh.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForPage(ProcedureFragment.class);
        images(image2, head1_grey, image7, head7_gray);
        assertFalse(view(click7).isClickable());
        ((ProcedureFragment) page()).onRefresh();
        until("the refreshed case", () -> view(click7).isClickable());
        // The refresh stores the server's case again, giving back the original JSON exactly.
        assertEquals(stored, ConfigUtils.getConfig(app, "case", ""));
        images(image2, head1, image7, head7);
        tab(1);
        images(image2, en, ushp, defaulthospital);

        // a refused login keeps the page and says why
        ConfigUtils.saveConfig(app, "password", "wrong");
        // The wrong stored password makes the login behind the next refresh fail.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForPage(ProcedureFragment.class);
        ((ProcedureFragment) page()).onRefresh();
        until("toast", () -> "wrong password.".equals(ShadowToast.getTextOfLatestToast()));
        // The page keeps its earlier drawing, so row 7 stays clickable.
        assertTrue(view(click7).isClickable());
    }

    @Test
    public void deviceTokenServiceSendsTheTokenToTheServer() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        // Login starts DeviceTokenService; Robolectric only records started services, so the
        // intent is taken from the shadow application and replayed into a service built here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeviceTokenService.class.getName(), started.getComponent().getClassName());
        ServiceController<DeviceTokenService> service =
                Robolectric.buildService(DeviceTokenService.class, started).create().startCommand(0, 1);
        until("stopped after sending", () -> shadowOf(service.get()).isStoppedBySelf());
        // The token the server received is the devId kept in the config.
        assertEquals(ConfigUtils.getConfig(app, "devId", ""), server.user(PAID_PHONE).get("deviceToken").getAsString());
    }

    private void network(boolean on) {
        // The detailed state is looked up by the state's own name, CONNECTED or DISCONNECTED,
        // which both enums define.
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The connectivity broadcast lets listeners see the change, and Screen.idle lets the
        // redraw run before the asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.idle();
    }

    @Test
    public void networkLossShowsTheDisconnectedLookAndHelpPage() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        waitForPage(ProcedureFragment.class);
        assertEquals("流程", text(titleText));
        assertNull(view(noConnImageLayout));
        network(false);
        assertEquals("流程（未连接）", text(titleText));
        assertNotNull(view(noConnImageLayout));
        // Offline, the case-name line reads 网络连接不可用 and opens NoConnectFragment.
        assertEquals("网络连接不可用", text(process_casename));
        // a redraw after a refresh keeps the look while the network is still down
        ConfigUtils.saveConfig(app, "caseName", "");
        ((ProcedureFragment) page()).onRefresh();
        until("the refreshed case", () -> !"".equals(ConfigUtils.getConfig(app, "caseName", "")));
        assertEquals("流程（未连接）", text(titleText));
        opens(process_casename, NoConnectFragment.class, null);
        network(true);
        assertEquals("流程", text(titleText));
        assertNull(view(noConnImageLayout));
        assertEquals(CASE, text(process_casename));
        // Back online, the case-name line shows the case again and no longer has a click handler.
        assertFalse(view(process_casename).hasOnClickListeners());
    }
}
