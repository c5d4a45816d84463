/*
 * Tests PayFragment's payment through Alipay and WeChat Pay. AlipayAnswer replaces PayTask.payV2:
 * with status null it runs the real method, otherwise it returns a map holding only that
 * resultStatus. Hud records every HUD event posted on the EventBus, and listen and restore
 * register it and reset both static answers around each test. The pay helper clears the record,
 * taps pay and compares the events in order, so each call states the exact HUD sequence expected.
 * weChatAnswers feeds a response through WXPayEntryActivity and then pauses and resumes the page
 * so it handles the answer.
 */
package com.valtavan.telemed;

import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valtavan.telemed.event.DismissProgressEvent;
import com.valtavan.telemed.event.ErrorEvent;
import com.valtavan.telemed.event.InfoEvent;
import com.valtavan.telemed.event.SuccessEvent;
import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying for a case with Alipay or WeChat Pay, and each answer of the payment. */
@Config(shadows = PayTest.AlipayAnswer.class, instrumentedPackages = "com.alipay.sdk.app")
public class PayTest extends UiTestBase {

    /** Alipay answers status when set, else the billing stand-in answers. */
    @Implements(PayTask.class)
    public static class AlipayAnswer {
        /**
         * Static because Robolectric creates the shadow instance itself, so tests set the answer
         * through the class; restore puts it back to null.
         */
        static String status;
        @RealObject PayTask real;

        @Implementation
        public Map<String, String> payV2(String order, boolean loading) {
            // directlyOn runs PayTask's own payV2 with the same two arguments, skipping this
            // shadow, which would otherwise call itself.
            return status == null ? Shadow.directlyOn(real, PayTask.class, "payV2", ClassParameter.from(String.class, order),
                    ClassParameter.from(boolean.class, loading)) : Collections.singletonMap("resultStatus", status);
        }
    }

    public static class Hud {
        final List<String> seen = new ArrayList<>();
        /**
         * Each entry is a kind prefix plus the message, so an ErrorEvent with 收件人不能为空 becomes
         * error:收件人不能为空, the form tests pass to pay.
         */
        @Subscribe public void on(ErrorEvent e) { seen.add("error:" + e.message); }
        @Subscribe public void on(InfoEvent e) { seen.add("info:" + e.message); }
        @Subscribe public void on(SuccessEvent e) { seen.add("success:" + e.message); }
        @Subscribe public void on(DismissProgressEvent e) { seen.add("dismiss"); }
    }

    private final Hud hud = new Hud();

    @Before
    public void listen() {
        // The default bus outlives a test, so registering before and unregistering after keeps one
        // test's events out of the next.
        EventBus.getDefault().register(hud);
    }

    @After
    public void restore() {
        EventBus.getDefault().unregister(hud);
        AlipayAnswer.status = null;
        // Both static answers must be reset, or a later test would get this test's status or
        // result code.
        WXPayEntryActivity.resultCode = WXPayEntryActivity.defaultResultCode;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void set(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void pay(String... expectedHud) throws Exception {
        hud.seen.clear();
        click(R.id.vPayBtn);
        // The wait ends once as many events as expected have arrived; the equality then also fails
        // on extra or out-of-order ones.
        until("HUD " + String.join(",", expectedHud), () -> hud.seen.size() >= expectedHud.length);
        assertEquals(List.of(expectedHud), hud.seen);
    }

    private void openUnpaid() throws Exception {
        startLoggedIn(UNPAID_PHONE, UNPAID_PASSWORD);
        waitForPage(PayFragment.class);
    }

    @Test
    public void unpaidCaseWithInvoiceOrdersByAlipayAndTheStandInFails() throws Exception {
        openUnpaid();
        assertEquals("TM2024041200000002", text(R.id.vCaseName));
        waitForText("李娜");
        assertNull(view(R.id.vOrderInfoLayout));
        // Tapping pay before choosing a method gives only an info message and no progress dismiss.
        pay("info:请选择支付方式");
        click(R.id.vAlipayLayout);

        // the page hides the invoice option in every state; its checks still guard the order
        page().getView().findViewById(R.id.vInvoiceCheckLayout).performClick();
        pay("error:收件人不能为空");
        set(R.id.vRecvName, "李娜");
        pay("error:收件人电话不能为空");
        set(R.id.vRecvPhone, "1390013900");
        // A ten-digit recipient phone fails the number check; the account's own number then passes
        // it.
        pay("error:请输入正确的手机号码");
        set(R.id.vRecvPhone, UNPAID_PHONE);
        pay("error:收件人地址不能为空");
        set(R.id.vRecvAddr, "四川省成都市武侯区示范街1号");
        // All fields filled, the order reaches the server; with status null the real payV2 runs,
        // and the page reports a dismiss followed by an error with an empty message.
        pay("dismiss", "error:");

        JsonObject order = server.orders().get(0).getAsJsonObject();
        assertEquals("alipay", order.get("pay_method").getAsString());
        // The amount is compared as the server stored it, a string with two decimals.
        assertEquals("3210.00", order.get("amount").getAsString());
        assertNull(view(R.id.vEnterLayout));
    }

    @Test
    public void alipayCancelledThenPaidShowsDoneButtonThatOpensMainScreen() throws Exception {
        openUnpaid();
        click(R.id.vAlipayRadio);
        // Status 6001 gives an info message and no done button; status 9000 then gives success on
        // a second order, leaving two orders on the server.
        AlipayAnswer.status = "6001";
        pay("dismiss", "info:");
        assertNull(view(R.id.vEnterLayout));
        AlipayAnswer.status = "9000";
        pay("dismiss", "success:");
        assertEquals(2, server.orders().size());
        click(R.id.vEnterBtn);
        follow();
        assertTrue(activity instanceof MainActivity);
    }

    @Test
    public void caseAlreadyChargedShowsItsOrder() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        // the stored case is stale: still unpaid here, while the server has it paid
        String stale = ((String) ConfigUtils.getConfig(activity, "case", "")).replace("e2c_translated\"", "preregister\"");
        ConfigUtils.saveConfig(activity, "case", stale);
        WrapActivity.fragment(activity, PayFragment.class, new PayFragment.PayFragmentWorkMode(1));
        follow();
        waitForPage(PayFragment.class);
        click(R.id.vWeixinLayout);
        pay("dismiss", "info:");
        assertEquals("A20240301100200001", text(R.id.vPayOrderId));
        assertEquals("2024-03-01 10:02:00", text(R.id.vPayTime));
        assertNull(view(R.id.vPayMethodLayout));
        // Paying finds the case already charged, so the page shows the existing order, hides the
        // method choice and creates no new order.
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void weixinOrderGoesToWeChatAndItsAnswerIsHandledOnResume() throws Exception {
        openUnpaid();
        click(R.id.vWeixinRadio);
        pay("dismiss");   // no WeChat app: nothing more happens
        // The order the server recorded for WeChat carries a prepay_id field.
        assertTrue(server.orders().get(0).getAsJsonObject().has("prepay_id"));
        weChatAnswers(-2, "info:");
        assertNull(view(R.id.vEnterLayout));
        weChatAnswers(0, "success:");
        assertNotNull(view(R.id.vEnterBtn));
        // Once the page has handled the answer, the static result code is back at its default.
        assertEquals(WXPayEntryActivity.defaultResultCode, WXPayEntryActivity.resultCode);
    }

    private void weChatAnswers(int errCode, String expectedHud) throws Exception {
        hud.seen.clear();
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        // The entry activity finishes itself as soon as it receives the response.
        assertTrue(wx.isFinishing());
        // The page takes up the answer when it resumes, so the test pauses and resumes it rather
        // than waiting.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        until(expectedHud, () -> !hud.seen.isEmpty());
        assertEquals(List.of(expectedHud), hud.seen);
    }
}
