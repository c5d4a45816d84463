/*
 * Second registration step: collects a phone number, an SMS code and a password entered twice,
 * checks them locally, requests the SMS code, submits the registration and then logs in with the
 * new account. The case name and verify code arrive as fragment arguments written by newInstance
 * and read back in onCreate. onCreateView loads resources and calls initView, which wires the
 * header, input fields, countdown timer and both button listeners. Click handlers copy widget text
 * into shared string fields; the validators read those fields and write their first failure into
 * the error view. The countdown timer keeps the code button disabled between sends and is
 * cancelled in onDestroyView.
 */
package com.valtavan.telemed.ui.register;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.api.RegisterTask;
import com.valtavan.telemed.api.SendSmsTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.FirstActivity;
import com.valtavan.telemed.ui.MyApplication;
import com.valtavan.telemed.ui.StatusNavigator;
import com.valtavan.telemed.ui.main.me.AbloutUS;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ActivityLauncher;
import com.valtavan.telemed.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterFragment2 extends BaseFragment {
    private final static String TAG = "RegisterFragment2";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
     * renaming one without the other leaves caseName and caseVerifyCode null.
     */
    private final static String CASEVERIFYCODE = "caseVerifyCode";

    /**
     * Assigned in onCreateView before initView runs; initView and pwdLength both read it, so
     * neither may run earlier.
     */
    Resources res = null;
    private final static String CASENAME = "caseName";
    /**
     * These input fields are filled from the widgets inside the click handlers just before
     * validation; the validators read these copies, not the widgets.
     */
    private String codes;
    private String password;
    private String password2;
    private String phone;
    private String caseName;
    private String caseVerifyCode;
    private String des;
    private TextView error;
    private CodeCountDownTimer time;
    private Button getCodes;
    private Button regButton;
    private EditTextWithClearView cpnumberEdit, codesEdit, pwdEdit1, pwdEdit2;
    private View view;
    private MyApplication app;
    private TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the error line after any edit, the same effect as the per-field change
            // callbacks set in initView.
            error.setText("");
        }
    };
    private Activity activity;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast requires msg.obj to be a String; what 0 gives a long toast, 1 also writes
            // the text into the error line, 2 gives a short toast, and any other value does
            // nothing.
            String data = (String) msg.obj;
            if (msg.what == 0) {
                Toast.makeText(activity, data, Toast.LENGTH_LONG).show();
            } else if (msg.what == 1) {
                error.setText(data);
                Toast.makeText(activity, data, Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {
                Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
            }

        }
    };

    // 检查用户输入内容
    private boolean inputIsCorrect() {
        // Checks run in order and stop at the first failure, leaving its message in error; true
        // only when phone, code, password range and confirmation all pass.
        boolean result = false;
        if (phoneIsCorrect()) {
            // An empty code is reported before the format check; the pattern then needs exactly
            // six digits 0-9, so "12345" or "12a456" is rejected.
            if (TextUtils.isEmpty(codes)) {
                error.setText("请输入验证码");
            } else if (!Pattern.compile("^\\d{6}$").matcher(codes).matches()) {
                error.setText("请输入正确的验证码");
            } else if (TextUtils.isEmpty(password)) {
                error.setText("请输入密码");
            } else if (pwdLength(password)) {
                if (TextUtils.isEmpty(password2)) {
                    error.setText("请再次输入密码");
                } else if (password.equals(password2)) {
                    result = true;
                } else {
                    error.setText("两次输入密码不一致");
                }
            }
        }

        return result;
    }

    /**
     * onCreate reads the arguments without a null check, so the fragment must be built here rather
     * than with the bare constructor.
     */
    public static RegisterFragment2 newInstance(String caseName, String caseVerifyCode) {
        Bundle bundle = new Bundle();

        bundle.putString(CASENAME, caseName);
        bundle.putString(CASEVERIFYCODE, caseVerifyCode);

        RegisterFragment2 fragment = new RegisterFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }


    private boolean phoneIsCorrect() {
        boolean result = false;
        // Empty input is reported first; the pattern then needs 11 digits starting with 1 and a
        // second digit 3-9, e.g. "13812345678" passes while "12812345678" and "1381234567" fail.
        // Both failures move focus to the phone field.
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
    private boolean pwdLength(String pwd1) {
        boolean result = false;
        // Both bounds come from integer resources and are inclusive; the message text is fixed and
        // does not read them.
        if (pwd1.length() < res.getInteger(R.integer.length_password_mini)) {
            error.setText("密码长度6-20个字符");
        } else if (pwd1.length() > res.getInteger(R.integer.length_password)) {
            error.setText("密码长度6-20个字符");
        } else {
            result = true;
        }
        return result;
    }
    /**
     * 初始化UI
     */
    public void initView(View view) {
        // Needs res already set; the change callbacks use error, which is looked up further down,
        // but they only run after setup finishes.
        Header header = new Header(view);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        String title_str = res.getString(R.string.registertitle2);
        header.setTitle(title_str);
        header.setRightText("联系我们");
        header.setRightButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "header right button onClick: ");
                start(AbloutUS.newInstance());
            }
        });
        header.setRightButtonEnable(true);
        getCodes = (Button) view.findViewById(R.id.getCodes);
        regButton = (Button) view.findViewById(R.id.button);
        cpnumberEdit = (EditTextWithClearView) view.findViewById(R.id.phoneEdit);
        cpnumberEdit.setMode(EditTextWithClearView.Mode.username,
                this.getActivity().getResources().getInteger(
                        R.integer.length_username), "请输入手机号码");
        cpnumberEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        codesEdit = (EditTextWithClearView) view.findViewById(R.id.codesEdit);
        codesEdit.setMode(EditTextWithClearView.Mode.number, this.getActivity()
                .getResources().getInteger(R.integer.length_verify), "请输入验证码");
        codesEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });
        pwdEdit1 = (EditTextWithClearView) view.findViewById(R.id.password1);
        pwdEdit1.setMode(EditTextWithClearView.Mode.password, this
                .getActivity().getResources().getInteger(R.integer.length_password),
                "请输入密码");
        pwdEdit1.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });
        pwdEdit2 = (EditTextWithClearView) view.findViewById(R.id.password2);
        pwdEdit2.setMode(EditTextWithClearView.Mode.password, this
                .getActivity().getResources().getInteger(R.integer.length_password),
                "再次输入密码");
        pwdEdit2.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        error = (TextView) view.findViewById(R.id.error);

        // The resource is in seconds and is multiplied in int before widening to long; a value of
        // 60 gives 60000 ms, ticking once per second.
        long sms_timeout = res.getInteger(R.integer.sms_timeout) * 1000;
        time = new CodeCountDownTimer(sms_timeout, 1000);
        regButton.setText(R.string.register);

        getCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setText("");
                // The phone is read at click time because phoneIsCorrect checks the field, not the
                // widget.
                phone = cpnumberEdit.vEditText.getText().toString();
                if (phoneIsCorrect()) {
                    // Disabled before the request so repeated taps send nothing more; on success
                    // the timer keeps it disabled until onFinish, and on failure it is re-enabled
                    // at once.
                    getCodes.setEnabled(false);

                    new SendSmsTask() {
                        @Override
                        public void onResult(boolean successful) {
                            if (successful) {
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
                // All four inputs are copied fresh so inputIsCorrect sees what is on screen now.
                phone = cpnumberEdit.vEditText.getText().toString();
                codes = codesEdit.vEditText.getText().toString();
                password = pwdEdit1.vEditText.getText().toString();
                password2 = pwdEdit2.vEditText.getText().toString();

                if (inputIsCorrect()) {
                    // Arguments go in the order case name, case verify code (both from the
                    // fragment arguments), phone, SMS code, password.
                    new RegisterTask() {
                        @Override
                        public void onRegisterResult(HttpUtil.HttpResult result) {
                            try {
                                int statusCode = result.statusCode;
                                String json = result.body;
                                Log.i("data", json);
                                // Only an HTTP 200 body is parsed; any other status is shown as a
                                // number, e.g. 500 gives "错误：500".
                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                    Gson gson = new Gson();
                                    // The body is read as a flat string map; status "ok" means
                                    // success, otherwise errmsg carries the server's reason.
                                    Map<String, String> map = gson.fromJson(json,new TypeToken<Map<String, String>>() {}.getType());

                                    String status = map.get("status");
                                    String errmsg = map.get("errmsg");
                                    if ("ok".equals(status)) {
                                        Toast.makeText(activity, "注册成功，登录中……", Toast.LENGTH_SHORT).show();
                                        // 注册成功后用新账号自动登录
                                        new LoginTask(activity) {

                                            @Override
                                            public void onLoginFinished(boolean success, Case loginCase, String errmsg) {
                                                if (success) {
                                                    StatusNavigator.navigateByStatus(getActivity(), loginCase);
                                                } else {
                                                    Toast.makeText(activity, "登录失败:" + errmsg, Toast.LENGTH_SHORT).show();

                                                    ActivityLauncher.startActivity(activity, FirstActivity.class);
                                                    activity.finish();
                                                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                }
                                            }
                                        }.execute(phone, password);
                                    } else {
                                        // One known server message is replaced by a localized
                                        // prompt; any other errmsg is shown as received.
                                        if ("one of the inputs is empty.".equals(errmsg)) {
                                            error.setText("请输入手机号码和密码");
                                        } else {
                                            error.setText(errmsg);
                                        }
                                    }
                                } else {
                                    error.setText("错误：" + statusCode);
                                }
                            } catch (Exception e) {
                                // Any exception while reading or parsing the result, such as a
                                // malformed or empty body, ends here with a generic failure
                                // message instead of propagating.
                                error.setText("注册失败");
                            }
                        }
                    }.execute(caseName, caseVerifyCode, phone, codes, password);
                }
            }
        }

        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        // Missing keys leave these null; they are passed on to RegisterTask unchanged.
        caseName = bundle.getString(CASENAME);
        caseVerifyCode = bundle.getString(CASEVERIFYCODE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.reg2, container, false);
        // activity and app are set before initView so the click callbacks can use them.
        activity = _mActivity;
        app = (MyApplication) activity.getApplication();
        res = getActivity().getResources();
        initView(view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onTick and onFinish from touching getCodes after the view is gone; time
        // is created in initView, so onCreateView must have run first.
        time.cancel();
        super.onDestroyView();
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodes.setEnabled(false);
            // Integer division drops the fraction, so 45500 ms left shows "45s".
            getCodes.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so a new code can be requested.
            getCodes.setText(R.string.get);
            getCodes.setEnabled(true);
        }
    }

}
