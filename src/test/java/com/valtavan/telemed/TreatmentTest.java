/*
 * Fills and sends the treatment request form of the third tab as the paid account: each field is
 * checked in the app in a fixed order, the SMS code comes from the backend's record, and the
 * backend stores an accepted request under the user's cure_diagnosis entry. After a request is
 * accepted, the form shows its values in disabled fields and no send button, while the other tab
 * still offers an empty form.
 */
package com.valtavan.telemed;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtavan.telemed.ui.main.third.child.TreatmentFragment;
import com.valtavan.telemed.ui.view.EditTextWithClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Treatment requests on the third tab, with an SMS code; a sent request comes back read-only. */
public class TreatmentTest extends UiTestBase {

    /**
     * Logs in as the paid account, whose main screen has the bottom bar, and opens the third tab,
     * the child at index 2.
     */
    private void openTreatment() throws Exception {
        startLoggedIn(PAID_PHONE, PAID_PASSWORD);
        ((ViewGroup) view(R.id.bottomBar)).getChildAt(2).performClick();
        waitForPage(TreatmentFragment.class);
    }

    /**
     * The description field is a plain EditText, so it is set directly; the others are
     * EditTextWithClearView fields filled through type.
     */
    private void fill(String hospital, String dept, String doctor, String desc, String phone, String code) {
        type(R.id.vHospital, hospital);
        type(R.id.vSubSpec, dept);
        type(R.id.vDoctor, doctor);
        ((EditText) view(R.id.vDesc)).setText(desc);
        type(R.id.vPhone, phone);
        type(R.id.vVerify, code);
    }

    /**
     * Reads the error view right after the click, as the form's checks show their message without
     * waiting for the backend.
     */
    private String errorAfterSend() {
        click(R.id.vSend);
        return ((TextView) view(R.id.error)).getText().toString();
    }

    @Test
    public void sentDiagnosisRequestIsStoredAndShownReadOnly() throws Exception {
        openTreatment();
        fill("杭州示范第一医院", "乳腺外科", "王医生", "术后复查", PAID_PHONE, "");
        // The phone field holds PAID_PHONE, so the backend records a code for it.
        click(R.id.vGetCode);
        until("SMS code", () -> server.smsCode(PAID_PHONE) != null);
        type(R.id.vVerify, server.smsCode(PAID_PHONE));
        click(R.id.vSend);
        // Once the request is accepted the send button is no longer shown, so view returns null.
        until("read-only request", () -> view(R.id.vSend) == null);

        JsonObject cure = server.user(PAID_PHONE).getAsJsonObject("cure_diagnosis");
        assertEquals("王医生", cure.get("doctor").getAsString());
        EditTextWithClearView doctor = view(R.id.vDoctor);
        assertEquals("王医生", doctor.vEditText.getText().toString());
        // The stored value is shown but can no longer be edited.
        assertFalse(doctor.vEditText.isEnabled());

        // the US tab has no request yet: an empty, editable form
        click(R.id.vTab2);
        // The tab switch shows another form, so the field is looked up again.
        doctor = view(R.id.vDoctor);
        assertEquals("", doctor.vEditText.getText().toString());
        assertTrue(doctor.vEditText.isEnabled());
        assertTrue(view(R.id.vSend).isShown());
    }

    @Test
    public void formChecksEachInputAndTheServerChecksTheCode() throws Exception {
        openTreatment();
        // With all fields empty, the hospital check fails first; each later line fills one more
        // field to reach the next check.
        assertEquals("请输入国内就诊医院", errorAfterSend());
        fill("医院", "", "", "", "", "");
        assertEquals("请输入国内就诊科室", errorAfterSend());
        type(R.id.vSubSpec, "科室");
        assertEquals("请输入国内主治医生", errorAfterSend());
        type(R.id.vDoctor, "医生");
        assertEquals("请输入病情描述", errorAfterSend());
        ((EditText) view(R.id.vDesc)).setText("描述");
        assertEquals("请输入手机号码", errorAfterSend());
        // Eleven digits, yet the form refuses this number.
        type(R.id.vPhone, "12800138000");
        assertEquals("请输入正确的手机号", errorAfterSend());
        click(R.id.vGetCode);
        // The refused number also blocks the code request, so the backend records no code.
        assertNull(server.smsCode("12800138000"));
        type(R.id.vPhone, PAID_PHONE);
        assertEquals("请输入验证码", errorAfterSend());
        type(R.id.vVerify, "12345");
        assertEquals("请输入正确的验证码", errorAfterSend());

        // six digits, but no code was sent: the server refuses and nothing is stored
        type(R.id.vVerify, "123456");
        // This refusal comes from the backend and appears as a toast, not in the error view.
        click(R.id.vSend);
        until("refusal", () -> "invalid sms code.".equals(ShadowToast.getTextOfLatestToast()));
        // The request is not stored, and the form stays editable with its send button.
        assertFalse(server.user(PAID_PHONE).has("cure_diagnosis"));
        assertTrue(view(R.id.vSend).isShown());
    }
}
