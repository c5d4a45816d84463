/*
 * Shows a two-tab treatment request form: tab 1 submits with type "Diagnosis" and tab 2 with
 * "GoToAmerica". Each tab keeps its own Cure draft, which the field listeners update as the user
 * types, choosing the draft by the shared tab field. selectTab decides what the form shows: a JSON
 * submission stored under "cure1" or "cure2" is filled in read-only, otherwise that tab's draft is
 * serialized and filled back in as editable. Sending first runs inputIsCorrect and then postInfo,
 * which on success resets the SMS countdown and logs in again before re-rendering through
 * selectTab.
 */
package com.valtavan.telemed.ui.main.third.child;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.CureTask;
import com.valtavan.telemed.api.SendSmsTask;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.Cure;
import com.valtavan.telemed.event.CodeEvent;
import com.valtavan.telemed.ui.MyApplication;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreatmentFragment extends BaseFragment {

    /**
     * Host activity taken from _mActivity in onCreateView; used for the application object, toasts
     * and config reads.
     */
    private Activity activity;

    private LinearLayout vTab1;
    private LinearLayout vTab2;
    private ImageView vTabImage1;
    private ImageView vTabImage2;
    private TextView vTabText1;
    private TextView vTabText2;
    private View vTabLine1;
    private View vTabLine2;

    private EditTextWithClearView vHospital;
    private EditTextWithClearView vSubSpec;
    private EditTextWithClearView vDoctor;
    private EditText vDesc;
    private EditTextWithClearView vPhone;
    private EditTextWithClearView vVerify;
    private TextView error;
    private Button vGetCode;
    private LinearLayout vPhoneLayout;
    private LinearLayout vVerifyLayout;
    private Button vSend;

    private String userToken = null;
    private MyApplication app;
    /**
     * Validated copies of the inputs, set by checkPhone and inputIsCorrect and read by getCode and
     * postInfo when the request is built.
     */
    private String phone;
    private String smsCode;
    private String hospital_cn;
    private String subspecialty;
    private String doctor;
    private String description;

    /**
     * SMS resend countdown; getCode starts it after a successful send, and postInfo and
     * onDestroyView cancel it.
     */
    private CountDownTimer time;

    /**
     * Keeps the description in the current tab's draft. Because fillInfo calls vDesc.setText, this
     * also fires when a tab is rendered, so the shown description is copied into that tab's draft.
     */
    private TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            error.setText("");
            if (tab == 1) {
                tab1Cure.description = vDesc.getText().toString();
            } else {
                tab2Cure.description = vDesc.getText().toString();
            }
        }
    };

    /**
     * Either 1 or 2. It picks which draft the listeners write to, which config key selectTab
     * reads, and which type string postInfo sends.
     */
    private int tab = 1;
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selected tab gets tab_bag_shape_1, a hidden underline, full image alpha and the
            // darker text colour; the other tab gets the opposite look.
            switch (v.getId()){
                case R.id.vTab1:
                    tab=1;
                    vTab1.setBackgroundResource(R.drawable.tab_bag_shape_1);
                    vTab2.setBackgroundResource(R.drawable.tab_bag_shape_2);
                    vTabLine1.setVisibility(View.INVISIBLE);
                    vTabLine2.setVisibility(View.VISIBLE);
                    vTabImage1.setAlpha(1f);
                    vTabImage2.setAlpha(0.5f);
                    vTabText1.setTextColor(getActivity().getResources().getColor(R.color.c_333333));
                    vTabText2.setTextColor(getActivity().getResources().getColor(R.color.c_666666));
                    break;
                case R.id.vTab2:
                    tab=2;
                    vTab1.setBackgroundResource(R.drawable.tab_bag_shape_2);
                    vTab2.setBackgroundResource(R.drawable.tab_bag_shape_1);
                    vTabLine1.setVisibility(View.VISIBLE);
                    vTabLine2.setVisibility(View.INVISIBLE);
                    vTabImage1.setAlpha(0.5f);
                    vTabImage2.setAlpha(1f);
                    vTabText1.setTextColor(getActivity().getResources().getColor(R.color.c_666666));
                    vTabText2.setTextColor(getActivity().getResources().getColor(R.color.c_333333));
                    break;
            }
            // Re-renders the form for the newly chosen tab, swapping in its stored submission or
            // its draft.
            selectTab();
        }
    };

    /**
     * Per-tab drafts created in onCreateView, so typing in one tab does not overwrite the other
     * tab's values.
     */
    private Cure tab1Cure;
    private Cure tab2Cure;

    /**
     * Returns true only for 11 digits that start with 1 followed by 3 to 9. For example,
     * "13912345678" passes and stores phone, while "12912345678" fails on the second digit and
     * sets an error text. An empty field returns false with its own message.
     */
    private boolean checkPhone() {
        boolean result = false;
        if (TextUtils.isEmpty(vPhone.vEditText.getText())) {
            error.setText("请输入手机号码");
        } else {
            Pattern pattern = Pattern.compile("^(1[3-9])\\d{9}$");
            Matcher matcher = pattern.matcher(this.vPhone.vEditText.getText().toString());
            if (!matcher.matches()) {
                error.setText("请输入正确的手机号");
            } else {
                phone = this.vPhone.vEditText.getText().toString();
                result = true;
            }
        }
        return result;
    }

    /**
     * Switches between an editable form and a read-only view. Disabling greys out five inputs and
     * hides gap2, the verify row, the error text and the send button, while the phone row itself
     * stays visible.
     */
    private void enableInput(boolean enable) {
        if (enable) {
            vHospital.setEnabled(true);
            vSubSpec.setEnabled(true);
            vDoctor.setEnabled(true);
            vDesc.setEnabled(true);
            vPhone.setEnabled(true);
            gap2.setVisibility(View.VISIBLE);
            vVerifyLayout.setVisibility(View.VISIBLE);
            error.setVisibility(View.VISIBLE);
            vSend.setVisibility(View.VISIBLE);
        } else {
            vHospital.setEnabled(false);
            vSubSpec.setEnabled(false);
            vDoctor.setEnabled(false);
            vDesc.setEnabled(false);
            vPhone.setEnabled(false);

            gap2.setVisibility(View.GONE);
            vVerifyLayout.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
            vSend.setVisibility(View.GONE);
        }
    }

    /**
     * Takes Cure JSON, not a Cure object, so stored submissions and serialized drafts go through
     * one path. Empty input clears all six fields. A parse failure is only logged and leaves the
     * fields as they were.
     */
    private void fillInfo(String cure) {
        if (!TextUtils.isEmpty(cure)) {
            Gson gson = new Gson();
            try {
                Cure c = gson.fromJson(cure, Cure.class);
                vHospital.vEditText.setText(c.hospital_cn);
                vSubSpec.vEditText.setText(c.subspecialty);
                vDoctor.vEditText.setText(c.doctor);
                vDesc.setText(c.description);
                vPhone.vEditText.setText(c.phone);
                vVerify.vEditText.setText(c.verify);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            vHospital.vEditText.setText("");
            vSubSpec.vEditText.setText("");
            vDoctor.vEditText.setText("");
            vDesc.setText("");
            vPhone.vEditText.setText("");
            vVerify.vEditText.setText("");
        }

    }

    /**
     * The button is disabled before the request so the code cannot be requested twice. On success
     * the countdown keeps it disabled, and on failure it is enabled again at once. The device id
     * from the application object is sent with the phone.
     */
    private void getCode(String phone) {
        this.vGetCode.setEnabled(false);
        showProgress();
        new SendSmsTask() {
            @Override
            public void onResult(boolean result) {
                dismissProgress();
                if (result) {
                    time.start();
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    vGetCode.setEnabled(true);
                    Toast.makeText(activity, "发送失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(app.devId, phone);
    }

    /**
     * Checks the fields in form order and stops at the first empty or invalid one, showing only
     * that message. Each value that passes is copied into its field, so after a true result every
     * value postInfo needs is set.
     */
    private boolean inputIsCorrect() {
        boolean result = false;
        if (TextUtils.isEmpty(vHospital.vEditText.getText())) {
            error.setText("请输入国内就诊医院");
        } else {
            hospital_cn = vHospital.vEditText.getText().toString();
            if (TextUtils.isEmpty(vSubSpec.vEditText.getText())) {
                error.setText("请输入国内就诊科室");
            } else {
                subspecialty = vSubSpec.vEditText.getText().toString();
                if (TextUtils.isEmpty(vDoctor.vEditText.getText())) {
                    error.setText("请输入国内主治医生");
                } else {
                    doctor = vDoctor.vEditText.getText().toString();
                    if (TextUtils.isEmpty(vDesc.getText())) {
                        error.setText("请输入病情描述");
                    } else {
                        description = vDesc.getText().toString();
                        {
                            if (checkPhone()) {
                                phone = vPhone.vEditText.getText().toString();
                                if (TextUtils.isEmpty(vVerify.vEditText.getText())) {
                                    error.setText("请输入验证码");
                                } else {
                                    // The code must be exactly six digits: "123456" passes, while
                                    // "12345" or "12a456" sets the invalid-code message.
                                    Pattern pattern = Pattern.compile("^\\d{6}$");
                                    Matcher matcher = pattern.matcher(vVerify.vEditText.getText());
                                    if (!matcher.matches()) {
                                        error.setText("请输入正确的验证码");
                                    } else {
                                        smsCode = vVerify.vEditText.getText().toString();
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends the validated values plus the type string for the current tab and the stored
     * userToken. The progress dialog stays up through the follow-up login on success and is
     * dismissed only when that login finishes.
     */
    private void postInfo() {
        showProgress();
        CureTask task = new CureTask() {
            @Override
            public void onResult(boolean result, String errMsg) {
                if (result) {
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                    // CountDownTimer.cancel does not call onFinish, so it is called directly to
                    // restore the button label and enable it.
                    time.cancel();
                    time.onFinish();
                    vVerify.vEditText.setText("");
                    // log in again with the stored credentials to reload the saved data
                    String phone = (String) ConfigUtils.getConfig(getActivity(), "phone", "");
                    String password = (String) ConfigUtils.getConfig(getActivity(), "password", "");
                    new LoginTask(getActivity()) {
                        @Override
                        public void onLoginFinished(boolean result, Case cinfo, String errorCode) {
                            dismissProgress();
                            if (result) {
                                selectTab();
                            }
                        }
                    }.execute(phone, password);
                } else {
                    // On failure the server's message is shown as is, and the form keeps its input
                    // for another try.
                    dismissProgress();
                    Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The type string must match the one the drafts were created with: "Diagnosis" for tab 1
        // and "GoToAmerica" for tab 2.
        if (tab==1)
            task.execute(phone, smsCode, hospital_cn, subspecialty, doctor, description, "Diagnosis", userToken);
        else
            task.execute(phone, smsCode, hospital_cn, subspecialty, doctor, description, "GoToAmerica", userToken);
    }

    public static TreatmentFragment newInstance() {
        Bundle args = new Bundle();
        TreatmentFragment fragment = new TreatmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View gap2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.treatment_layout,container,false);
        // _mActivity comes from the base class and is the activity used for the application
        // object, toasts and config reads.
        activity = _mActivity;
        app = (MyApplication) activity.getApplication();
        Resources res = this.getActivity().getResources();

        Header vHeader = new Header(view);
        vHeader.setTitle(activity.getResources().getString(R.string.treatment));
        vHeader.setLeftButtonEnable(false);

        // Read once per view creation with an empty-string default, then sent with each
        // submission.
        userToken = (String)ConfigUtils.getConfig(getActivity(), "userToken", "");

        // The initial look matches tab 1 being selected, since tab starts at 1; the click listener
        // applies the same look again when tab 1 is clicked.
        vTabLine1 = view.findViewById(R.id.vTabLine1);
        vTabLine1.setVisibility(View.INVISIBLE);
        vTabLine2 = view.findViewById(R.id.vTabLine2);
        vTabLine2.setVisibility(View.VISIBLE);

        vTab1 = (LinearLayout)view.findViewById(R.id.vTab1);
        vTab1.setOnClickListener(tabClickListener);
        vTab2 = (LinearLayout)view.findViewById(R.id.vTab2);
        vTab2.setOnClickListener(tabClickListener);


        vTabImage1 = (ImageView)view.findViewById(R.id.vTabImage1);
        vTabImage1.setAlpha(1f);
        vTabImage2 = (ImageView)view.findViewById(R.id.vTabImage2);
        vTabImage2.setAlpha(0.5f);

        vTabText1 = (TextView)view.findViewById(R.id.vTabText1);
        vTabText1.setTextColor(res.getColor(R.color.c_333333));
        vTabText2 = (TextView)view.findViewById(R.id.vTabText2);
        vTabText2.setTextColor(res.getColor(R.color.c_666666));



        vHospital = (EditTextWithClearView)view.findViewById(R.id.vHospital);
        vHospital.setMode(EditTextWithClearView.Mode.text, res.getInteger(R.integer.length_mini_text), res.getString(R.string.nativeHospital));
        // Each field listener clears the error text and writes the new value into the draft of the
        // tab shown, so switching tabs keeps unsent input.
        vHospital.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
                if (tab == 1) {
                    tab1Cure.hospital_cn = vHospital.vEditText.getText().toString();
                } else {
                    tab2Cure.hospital_cn = vHospital.vEditText.getText().toString();
                }
            }
        });
        vSubSpec = (EditTextWithClearView)view.findViewById(R.id.vSubSpec);
        vSubSpec.setMode(EditTextWithClearView.Mode.text, res.getInteger(R.integer.length_mini_text), res.getString(R.string.nativeDepartment));
        vSubSpec.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
                if (tab == 1) {
                    tab1Cure.subspecialty = vSubSpec.vEditText.getText().toString();
                } else {
                    tab2Cure.subspecialty = vSubSpec.vEditText.getText().toString();
                }
            }
        });
        vDoctor = (EditTextWithClearView)view.findViewById(R.id.vDoctor);
        vDoctor.setMode(EditTextWithClearView.Mode.text, res.getInteger(R.integer.length_mini_text), res.getString(R.string.nativeDoctor));
        vDoctor.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
                if (tab == 1) {
                    tab1Cure.doctor = vDoctor.vEditText.getText().toString();
                } else {
                    tab2Cure.doctor = vDoctor.vEditText.getText().toString();
                }
            }
        });
        vDesc = (EditText)view.findViewById(R.id.vDesc);
        vDesc.addTextChangedListener(descriptionWatcher);
        vPhone = (EditTextWithClearView)view.findViewById(R.id.vPhone);
        vPhone.setMode(EditTextWithClearView.Mode.username, res.getInteger(R.integer.length_username), res.getString(R.string.phonenumber));
        vPhone.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
                if (tab == 1) {
                    tab1Cure.phone = vPhone.vEditText.getText().toString();
                } else {
                    tab2Cure.phone = vPhone.vEditText.getText().toString();
                }
            }
        });
        vVerify = (EditTextWithClearView)view.findViewById(R.id.vVerify);
        vVerify.setMode(EditTextWithClearView.Mode.number, res.getInteger(R.integer.length_casecode), res.getString(R.string.validationNumber));
        vVerify.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
                if (tab == 1) {
                    tab1Cure.verify = vVerify.vEditText.getText().toString();
                } else {
                    tab2Cure.verify = vVerify.vEditText.getText().toString();
                }
            }
        });
        error = (TextView)view.findViewById(R.id.error);

        gap2 = view.findViewById(R.id.gap2);
        vPhoneLayout = (LinearLayout)view.findViewById(R.id.vPhoneLayout);
        vVerifyLayout = (LinearLayout)view.findViewById(R.id.vVerifyLayout);
        vGetCode = (Button) view.findViewById(R.id.vGetCode);
        // Only a valid number starts the request; checkPhone sets phone, which is then passed to
        // getCode.
        vGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                if (checkPhone()) {
                    getCode(phone);
                }
            }
        });

        // sms_timeout is in seconds. For example, 60 gives 60000 ms with one tick per second, so
        // the label counts down from about "60s".
        long countdown = res.getInteger(R.integer.sms_timeout) * 1000;
        time = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled on every tick as well, so the button stays locked for the whole
                // countdown.
                vGetCode.setEnabled(false);
                vGetCode.setText(millisUntilFinished / 1000 + "s");
            }
            @Override
            public void onFinish() {
                vGetCode.setText(R.string.get);
                vGetCode.setEnabled(true);
            }
        };
        vSend = (Button)view.findViewById(R.id.vSend);
        // Validation has to pass first, because postInfo reads the fields that inputIsCorrect
        // fills.
        vSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                if (inputIsCorrect()) {
                    postInfo();
                }
            }
        });

        // Created before selectTab runs, because filling vDesc fires descriptionWatcher, which
        // writes into these drafts.
        tab1Cure = new Cure("Diagnosis");
        tab2Cure = new Cure("GoToAmerica");

        selectTab();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its callbacks do not touch the views after they are destroyed.
        time.cancel();
        super.onDestroyView();
    }

    // a stored submission is shown read-only, otherwise the unsent draft is editable
    private void selectTab(){
        // A stored submission takes precedence over the draft. The draft is serialized with Gson
        // so that fillInfo can take JSON in both cases.
        if (tab==1) {
            String tab1Json = (String)ConfigUtils.getConfig(activity, "cure1", "");
            if (!TextUtils.isEmpty(tab1Json)) {
                enableInput(false);
                fillInfo(tab1Json);
            } else {
                enableInput(true);
                fillInfo(new GsonBuilder().create().toJson(tab1Cure));
            }
        } else {
            String tab2Json = (String)ConfigUtils.getConfig(activity, "cure2", "");
            if (!TextUtils.isEmpty(tab2Json)) {
                enableInput(false);
                fillInfo(tab2Json);
            } else {
                enableInput(true);
                fillInfo(new GsonBuilder().create().toJson(tab2Cure));
            }
        }
    }

    /**
     * When EventBus delivers a CodeEvent on the main thread, the form re-renders the current tab
     * from storage or from its draft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishEvent(CodeEvent event) {
        Log.e("TreatmentFragment", "更新UI");
        selectTab();
    }
}
