/*
 * Builds the login screen. It reads a phone number and password from two clearable edit fields and
 * checks both locally, the phone by pattern and the password by length. It then runs a LoginTask
 * in the background and routes its result either to StatusNavigator or to the error label. Both
 * fields clear the error label on each change, so an old message disappears as soon as the user
 * types. On inflation the phone saved in config is prefilled. Links open registration, password
 * recovery and a small dialog that leads to the about page. initView must run after inflation,
 * because every click handler uses the fields it assigns.
 */
package com.valtavan.telemed.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.ui.StatusNavigator;
import com.valtavan.telemed.ui.main.me.AbloutUS;
import com.valtavan.telemed.ui.register.RegisterFragment;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;

import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment {
    private static final String TAG = "LoginFragment";

    private EditTextWithClearView vUsernameEdit;
    private EditTextWithClearView vPwdEdit;
    private TextView register;
    private TextView findPwd;
    private TextView error;
    private TextView vMore;
    private String password;
    private String userPassword;//应该从本地获取
    private String userPhone;//应该从本地获取
    private String phone;
    private Button loginButton;
    private Activity activity;
    private View view;
    /**
     * Kept in a field so the dialog's item listener can dismiss it. Each call to showMoreDialog
     * replaces it.
     */
    private AlertDialog alertDialog1;


    //判断用户输入
    private boolean inputIsCorrect() {
        // Only the password branch sets this to true. The phone is checked first, so when both
        // inputs are bad, only the phone error shows and the username field gets focus.
        boolean result = false;
        // The pattern needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, 13812345678 passes. 12812345678 fails on its second digit, and
        // 1381234567 fails because it has only ten digits. The anchors and matches() make the
        // whole string match.
        String regex = "^(1[3-9])\\d{9}$";
        Pattern UsernamePattern = Pattern.compile(regex);
        // phone must be assigned before this runs. The click handler reads it from the field just
        // before calling.
        if (!UsernamePattern.matcher(phone).matches()) {
            vUsernameEdit.becomeFirstResponder();
            error.setText("请输入正确的手机号");
        } else if (!TextUtils.isEmpty(password) && password.length() >= getActivity().getResources().getInteger(R.integer.length_password_mini) && password.length() <= getActivity().getResources().getInteger(R.integer.length_password)) {
            result = true;
        } else {
            vPwdEdit.becomeFirstResponder();
            error.setText("密码长度6-20个字符");
        }
        return result;
    }

    //检查本地是否保存了手机号和密码
    private boolean login() {
        userPhone = (String) ConfigUtils.getConfig(activity, "phone", "");
        userPassword = (String) ConfigUtils.getConfig(activity, "password", "");

        Log.i("userPhone", userPhone);

        if (userPhone.length() > 0 && userPassword.length() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * An empty Bundle is attached so getArguments() is non-null for this fragment.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initView(View view) {
        Header header = new Header(view);
        header.setTitle(getActivity().getString(R.string.login));
        // The left header button is disabled, so the header offers no back action on this screen.
        header.setLeftButtonEnable(false);

        vUsernameEdit = (EditTextWithClearView) view.findViewById(R.id.vUsernameEdit);
        // The username field is capped at the length_username resource. The password field below
        // is capped at length_password, the same upper bound that inputIsCorrect checks.
        vUsernameEdit.setMode(EditTextWithClearView.Mode.username, getActivity().getResources().getInteger(R.integer.length_username), null);
        vUsernameEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                // Uses the error field assigned further down. The stored-phone prefill at the end
                // of this method runs after that assignment.
                error.setText("");
            }
        });

        vPwdEdit = (EditTextWithClearView) view.findViewById(R.id.vPwdEdit);
        vPwdEdit.setMode(EditTextWithClearView.Mode.password, getActivity().getResources().getInteger(R.integer.length_password), null);
        vPwdEdit.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });

        error = (TextView) view.findViewById(R.id.error);
        loginButton = (Button) view.findViewById(R.id.button);
        register = (TextView) view.findViewById(R.id.login2Register);
        findPwd = (TextView) view.findViewById(R.id.login2Forgot);


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first to block repeat submits. It is re-enabled when validation fails
                // or when the task finishes, whatever the outcome.
                loginButton.setEnabled(false);
                hideInputMethod();//login键盘如果存在，隐藏键盘
                error.setText("");

                // Copied into fields because inputIsCorrect reads phone and password from there
                // rather than taking arguments.
                phone = vUsernameEdit.vEditText.getText().toString();
                password = vPwdEdit.vEditText.getText().toString();

                if (!inputIsCorrect()) {
                    loginButton.setEnabled(true);
                } else {
                    showProgress("登录中...");


                // Receives (phone, password) through execute. On success the returned Case is
                // passed to StatusNavigator to choose the next screen.
                new LoginTask(_mActivity) {
                    @Override
                    public void onLoginFinished(boolean succeed, Case info, String msg) {
                        // The progress dialog is dismissed and the button re-enabled before
                        // branching, so both outcomes restore the UI.
                        dismissProgress();

                        loginButton.setEnabled(true);
                        if (succeed) {
                            StatusNavigator.navigateByStatus(getActivity(), info);
                        } else {
                            //登录失败
                            if ("Phone and password are required.".equals(msg)){
                                error.setText("登录失败，请输入手机号和密码");
                            }
                            else if ("invalid phone number.".equals(msg))
                            {
                                // For an invalid-phone reply the username field is also emptied so
                                // the user re-enters it.
                                vUsernameEdit.vEditText.setText("");
                                error.setText("请输入正确的手机号");
                            }
                            else if (msg == null) {
                                error.setText("网络不给力");
                            } else {

                                error.setText(msg);

                            }
                        }
                    }

                }.execute(phone, password);

            }

            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RegisterFragment.newInstance() );
            }
        });

        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ForgotPwdFragment.newInstance());
            }
        });


        vMore = (TextView) view.findViewById(R.id.vMore);
        vMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        // This local variable hides the phone field. With a saved phone, focus goes to the
        // password so only that needs typing; otherwise focus starts on the username.
        String phone = (String) ConfigUtils.getConfig(getActivity(), "phone", "");
        if(!TextUtils.isEmpty(phone)){
            vUsernameEdit.vEditText.setText(phone);
            vUsernameEdit.vEditText.clearFocus();
            vPwdEdit.vEditText.requestFocus();
        }
        else{
            vUsernameEdit.vEditText.requestFocus();
            vPwdEdit.vEditText.clearFocus();

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity is cached from _mActivity before initView, because login() reads it.
        view = inflater.inflate(R.layout.login_layout, container, false);
        activity = _mActivity;
        initView(view);
        return view;
    }

    /**
     * Builds a new two-item dialog on each call. Item 0 opens the about page; item 1 only
     * dismisses the dialog.
     */
    public void showMoreDialog() {

        final String[] items = {"关于我们", "取消"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismisses before navigating, so the dialog does not stay over
                                // the next fragment.
                                alertDialog1.dismiss();
                                if (which == 0) {
                                    start(AbloutUS.newInstance());
                                }
                            }
                        }
                );
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

}
