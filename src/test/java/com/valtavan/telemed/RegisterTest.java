/*
 * Drives registration from the login page to payment: the case number and register code are either
 * typed into the form or delivered as a QR scan result, then the patient info and agreement pages
 * lead to the phone, SMS code and password step. The shared path is toRegister, then verify or the
 * scan, then toStep2; the tests read the backend's records to get SMS codes and check what was
 * stored. The input-check test also sets the order of checks: each wrong value is fixed before the
 * next one is tried.
 */
package com.valtavan.telemed;

import android.Manifest;
import android.hardware.Camera;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.valtavan.telemed.ui.pay.PayFragment;
import com.valtavan.telemed.ui.register.AgreementFragment;
import com.valtavan.telemed.ui.register.PatientInfoFragment;
import com.valtavan.telemed.ui.register.QrCaptureFragment;
import com.valtavan.telemed.ui.register.RegisterFragment;
import com.valtavan.telemed.ui.register.RegisterFragment2;
import com.valtavan.telemed.ui.scan.ScanCapture;
import com.valtavan.telemed.util.ConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering a case account by form or QR code, with the SMS code it needs. */
public class RegisterTest extends UiTestBase {
    /**
     * A case number and register code the backend accepts, since both flows reach step 2 with
     * them; the input-check test asserts PHONE has no account even after its failed attempts.
     */
    static final String CASE = "TM2024061800000004", CODE = "975310", PHONE = "13700137000";

    /**
     * Assumes no login is stored, so the app settles on the login page and its register link is
     * shown.
     */
    private void toRegister() throws Exception {
        startApp();
        click(R.id.login2Register);
        waitForPage(RegisterFragment.class);
    }

    /**
     * Only fills and submits; callers wait for the resulting page or message.
     */
    private void verify(String caseName, String code) {
        type(R.id.edit_consid, caseName);
        type(R.id.edit_license, code);
        click(R.id.vNextBtn);
    }

    /** From the patient info page through the agreement to the second register page. */
    private void toStep2() throws Exception {
        waitForPage(PatientInfoFragment.class);
        // The patient info page must show the verified case before the next button is pressed.
        waitForText("会诊编号:" + CASE);
        waitForText("陈静");
        click(R.id.vNextBtn);
        waitForPage(AgreementFragment.class);
        click(R.id.vNextBtn);
        waitForPage(RegisterFragment2.class);
    }

    @Test
    public void registerByFormSendsSmsThenLogsInToPayment() throws Exception {
        toRegister();
        verify(CASE, CODE);
        toStep2();
        type(R.id.phoneEdit, PHONE);
        click(R.id.getCodes);
        // the server checks the request's sign: only then does it send a code and the countdown start
        until("countdown", () -> ((Button) view(R.id.getCodes)).getText().toString().matches("\\d+s"));
        // The disabled button is what keeps a second code request from being sent during the
        // countdown.
        assertFalse(view(R.id.getCodes).isEnabled());
        // The code is read from the backend's record for PHONE, and the same password is given
        // twice so the match check passes.
        sendSmsForm(PHONE, server.smsCode(PHONE), "newpass1", "newpass1");
        // A successful registration opens a new activity, so follow() must move the current
        // activity to it before any page lookup.
        until("payment", () -> follow() instanceof WrapActivity);
        waitForPage(PayFragment.class);
        // The backend stores the chosen password on the new account, and the app keeps the case
        // number in its config.
        assertEquals("newpass1", server.user(PHONE).get("password").getAsString());
        assertEquals(CASE, ConfigUtils.getConfig(activity, "caseName", null));
    }

    @Test
    public void registerByQrCode() throws Exception {
        toRegister();
        // Granting the permission beforehand keeps the scanner from asking for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // without a camera the scanner shows its error dialog
        click(R.id.vQrScanBtn);
        waitForPage(QrCaptureFragment.class);
        // the camera is a device: hand the scanner what it would have read
        Field f = QrCaptureFragment.class.getDeclaredField("captureManager");
        f.setAccessible(true);
        Method returnResult = ScanCapture.class.getDeclaredMethod("returnResult", BarcodeResult.class);
        returnResult.setAccessible(true);
        // The QR text is JSON with the same two values the form takes, e.g. caseName
        // TM2024061800000004 and verifyCode 975310.
        String json = "{\"caseName\":\"" + CASE + "\",\"verifyCode\":\"" + CODE + "\"}";
        returnResult.invoke(f.get(page()), new BarcodeResult(new Result(json, null, null, BarcodeFormat.QR_CODE), null));
        toStep2();
    }

    @Test
    public void registerInputChecks() throws Exception {
        toRegister();
        // An empty case number is refused before any request.
        verify("", CODE);
        waitForText("请输入会诊编号");
        // A case number shorter than the 18-character CASE is refused by the form.
        verify("TM2024", CODE);
        waitForText("请输入正确的会诊编号");
        // A five-digit code fails the form's check, as CODE has six digits.
        verify(CASE, "12345");
        waitForText("请输入正确的注册码");
        // A well-formed but wrong code passes the form and is refused by the backend, whose
        // message is shown.
        verify(CASE, "111111");
        waitForText("invalid case number or register code.");
        verify(CASE, CODE);
        toStep2();
        // Ten digits, one short of PHONE, so no code request is sent.
        type(R.id.phoneEdit, "1370013700");
        click(R.id.getCodes);
        waitForText("请输入正确的手机号");
        // A three-digit code fails before the password checks.
        sendSmsForm(PHONE, "123", "newpass1", "newpass1");
        waitForText("请输入正确的验证码");
        sendSmsForm(PHONE, "123456", "12345", "12345");
        waitForText("密码长度6-20个字符");
        sendSmsForm(PHONE, "123456", "newpass1", "newpass2");
        waitForText("两次输入密码不一致");
        // All fields are well formed but no code was sent to PHONE, so the backend refuses and
        // creates nothing.
        sendSmsForm(PHONE, "123456", "newpass1", "newpass1");
        waitForText("invalid sms code.");
        assertNull(server.smsCode(PHONE));
        assertNull(server.user(PHONE));
        // The backend is swapped for one answering 502, and the app shows that status.
        backendFailsWith(502);
        sendSmsForm(PHONE, "123456", "newpass1", "newpass1");
        waitForText("错误：502");
    }
}
