/*
 * Lets a user reset a password with an SMS code. The get-code button checks the phone number and
 * sends the SMS through SendSmsTask; on success it starts a countdown that keeps the button
 * disabled. The submit button reads all four fields, validates them in a fixed order and runs
 * ForgotPasswordTask. Each validation failure writes its message into the shared error TextView,
 * and any field change clears it. On success the screen shows a status message and goes back one
 * second later.
 */
package com.valtavan.telemed.ui.login;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.ForgotPasswordTask;
import com.valtavan.telemed.api.SendSmsTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.ui.MyApplication;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;

import java.util.regex.Pattern;

public class ForgotPwdFragment extends BaseFragment {
    private static final String TAG = "ForgotPwdFragment";

    /**
     * Resources from the host activity, set in onCreateView. pwdLength and the countdown length
     * read their limits from it, so initView must not run before it is set.
     */
    Resources res = null;

    private Button getCodes;
    private Button regButton;

    private EditTextWithClearView cpnumberEdit;
    private EditTextWithClearView codesEdit;
    private EditTextWithClearView pwdEdit1;
    private EditTextWithClearView pwdEdit2;
    private TextView error;

    private String phone;
    private String codes;
    private String password;
    private String password2;

    private Activity activity;
    private MyApplication app;
    private View view;

    /**
     * Countdown that holds the get-code button disabled after a send; it is built in initView.
     */
    private CodeCountDown time;

    /**
     * Clears the error text after any edit of a field it watches.
     */
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            error.setText("");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Shows msg.obj according to msg.what: 0 gives a long toast, 1 also writes the text into the
     * error view, and 2 gives a short toast. Other codes do nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;

            if (msg.what == 0) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (msg.what == 1) {
                error.setText(message);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

        }

    };

    public static ForgotPwdFragment newInstance() {
        Bundle args = new Bundle();
        ForgotPwdFragment fragment = new ForgotPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.forgot_pwd_fragment, container, false);

        // _mActivity from BaseFragment serves for the application and for toasts. The cast
        // requires the application class to be MyApplication, whose devId the SMS request sends.
        activity = this._mActivity;
        app = (MyApplication) activity.getApplication();
        res = getActivity().getResources();

        initView(view);

        // Wraps the view so it can be dismissed by swipe-back.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onTick and onFinish do not update a button whose view is gone.
        time.cancel();
        super.onDestroyView();
    }

    public void initView(View view) {
        Header header = new Header(view);
        header.setLeftText(res.getString(R.string.login));
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        header.setTitle("修改密码");

        getCodes = (Button) view.findViewById(R.id.getCodes);
        regButton = (Button) view.findViewById(R.id.button);
        cpnumberEdit = (EditTextWithClearView) view.findViewById(R.id.phoneEdit);

        // Each edit box gets a mode, a maximum length from resources and a hint, plus a callback
        // that clears the error text whenever its content changes.
        cpnumberEdit.setMode(EditTextWithClearView.Mode.username, getActivity().getResources().getInteger(R.integer.length_username), "请输入手机号码");
        cpnumberEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        codesEdit = (EditTextWithClearView) view.findViewById(R.id.codesEdit);

        codesEdit.setMode(EditTextWithClearView.Mode.number, getActivity().getResources().getInteger(R.integer.length_verify), "请输入验证码");
        codesEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        pwdEdit1 = (EditTextWithClearView) view.findViewById(R.id.password1);
        pwdEdit1.setMode(EditTextWithClearView.Mode.password, getActivity().getResources().getInteger(R.integer.length_password), "请输入密码");
        pwdEdit1.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        pwdEdit2 = (EditTextWithClearView) view.findViewById(R.id.password2);
        pwdEdit2.setMode(EditTextWithClearView.Mode.password, getActivity().getResources().getInteger(R.integer.length_password), "再次输入密码");
        pwdEdit2.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        error = (TextView) view.findViewById(R.id.error);

        // sms_timeout is in seconds; for example, 60 gives 60000 ms with one tick per second.
        int interval = res.getInteger(R.integer.sms_timeout);
        long ms = 1000 * interval;

        time = new CodeCountDown(ms, 1000);

        getCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                phone = cpnumberEdit.vEditText.getText().toString();

                if (phoneIsCorrect()) {
                    // The button is disabled before the request so repeated taps cannot send
                    // twice. Only a failed send enables it again; after a successful one the
                    // countdown controls it.
                    getCodes.setEnabled(false);
                    new SendSmsTask() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                time.start();
                                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                getCodes.setEnabled(true);
                                Toast.makeText(activity, "发送失败，请稍候再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute(app.devId, phone);
                }
            }
        });

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                phone = cpnumberEdit.vEditText.getText().toString();
                codes = codesEdit.vEditText.getText().toString();
                password = pwdEdit1.vEditText.getText().toString();
                password2 = pwdEdit2.vEditText.getText().toString();

                // Nothing is sent unless every field passes inputIsCorrect, which has already
                // written the reason to the error view.
                if (inputIsCorrect()) {
                    showProgress();
                    new ForgotPasswordTask() {
                        @Override
                        public void onResult(boolean result, String errorMsg) {
                            if (result) {
                                // The progress is dismissed at once so the success status can
                                // show. The back press waits 1000 ms so that status stays visible,
                                // and the getActivity check skips it if the fragment has been
                                // detached meanwhile.
                                dismissImmediately();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                }, 1000);
                                showSuccessWithStatus("找回密码成功");
                            } else {
                                // On failure the server message goes to the error view, and the
                                // form keeps its input for another try.
                                dismissProgress();
                                error.setText(errorMsg);
                            }
                        }
                    }.execute(phone, codes, password);
                }
            }
        });
    }

    /**
     * Each tick, roughly once a second, disables getCodes and shows the whole seconds left; for
     * example, 45300 ms left shows "45s". On finish the label returns to R.string.get and the
     * button is enabled again.
     */
    class CodeCountDown extends CountDownTimer {

        public CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodes.setText(R.string.get);
            getCodes.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodes.setEnabled(false);
            getCodes.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Reads the phone field. An empty value and a value that fails the pattern each focus the
     * phone field and set their own error. The pattern wants 11 digits starting with 1 and then
     * 3–9: "13812345678" passes, while "12812345678" and "1381234567" fail.
     */
    private boolean phoneIsCorrect() {
        boolean result = false;

        if (TextUtils.isEmpty(phone)) {
            cpnumberEdit.becomeFirstResponder();
            error.setText("请输入电话号码");
        } else if (!Pattern.compile("^(1[3-9])\\d{9}$").matcher(phone).matches()) {
            cpnumberEdit.becomeFirstResponder();
            error.setText("请输入正确的手机号");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Accepts lengths from length_password_mini to length_password, both inclusive and read from
     * resources; otherwise it sets the error text itself and returns false.
     */
    private boolean pwdLength(String password) {
        boolean result = false;

        if (password.length() >= res.getInteger(R.integer.length_password_mini) && password.length() <= res.getInteger(R.integer.length_password)) {
            result = true;
        } else {
            error.setText("密码长度6-20个字符");
        }

        return result;
    }

    /**
     * Checks in this order: phone, code present, code exactly six digits, password present,
     * password length, repeat present, repeat equal. It stops at the first failure so only that
     * message shows; for example, code "12345" fails the six-digit check before the passwords are
     * looked at.
     */
    private boolean inputIsCorrect() {
        boolean result = false;

        if (phoneIsCorrect()) {
            if (TextUtils.isEmpty(codes)) {
                error.setText("请输入验证码");
            } else if (!Pattern.compile("^\\d{6}$").matcher(codes).matches()) {
                error.setText("请输入正确的验证码");
            } else if (TextUtils.isEmpty(password)) {
                error.setText("请输入密码");
            } else if (pwdLength(password)) {
                if (TextUtils.isEmpty(password2)) {
                    error.setText("请再次输入密码");
                } else if (!password.equals(password2)) {
                    error.setText("两次输入密码不一致");
                } else {
                    result = true;
                }
            }
        }

        return result;
    }
}
