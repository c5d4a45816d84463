/*
 * Lets the user change their password using three fields: the old password, the new one and a
 * repeat of the new one. onCreateView sets up the header and the three inputs, each of which
 * clears the error line on any change, and attaches the shared click listener to the button. On a
 * click the listener checks the input with checkPwd, which writes the first problem it finds to
 * the error line. If the check passes, a ChangePasswordTask runs with the saved token and the old
 * and new passwords. On success the new password is saved in the config and the screen goes back
 * one second later; on failure the server's message is shown in the error line.
 */
package com.valtavan.telemed.ui.main.me;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtavan.telemed.R;
import com.valtavan.telemed.api.ChangePasswordTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.ui.view.EditTextWithClearView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.util.ConfigUtils;

public class ChangePwdFragment extends BaseFragment {

    private static final String TAG = "ChangePwdFragment";
    private View rootView;
    private EditTextWithClearView vOldPwd,vNewPwd1,vNewPwd2;
    private Button vChangePwdBtn;
    private TextView error;
    /**
     * Set in onCreateView; pwdLength reads the length limits from it, so checks can only run after
     * the view has been created.
     */
    Resources res = null;

    public static ChangePwdFragment newInstance() {
        final Bundle args = new Bundle();
        ChangePwdFragment fragment = new ChangePwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.change_pwd_frg_layout, container, false);
        res = getActivity().getResources();
        final Header header = new Header(rootView);
        header.setLeftText("返回");
        header.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        header.setTitle("修改密码");

        vOldPwd= (EditTextWithClearView) rootView.findViewById(R.id.vOldPwd);
        // The input's maximum length comes from the same length_password value that pwdLength uses
        // as its upper bound.
        vOldPwd.setMode(EditTextWithClearView.Mode.password,
                getActivity().getResources().getInteger(R.integer.length_password),
                "请输入原密码");
        vOldPwd.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });
        vNewPwd1= (EditTextWithClearView) rootView.findViewById(R.id.vNewPwd1);
        vNewPwd1.setMode(EditTextWithClearView.Mode.password,
                getActivity().getResources().getInteger(R.integer.length_password),
                "请输入新密码");
        vNewPwd1.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });
        vNewPwd2= (EditTextWithClearView) rootView.findViewById(R.id.vNewPwd2);
        vNewPwd2.setMode(EditTextWithClearView.Mode.password,
                getActivity().getResources().getInteger(R.integer.length_password),
                "再次输入新密码");
        vNewPwd2.setOnChangeCallback(new EditTextWithClearView.OnChangeCallback() {
            @Override
            public void onChange() {
                error.setText("");
            }
        });
        vChangePwdBtn= (Button) rootView.findViewById(R.id.vChangePwdBtn);
        vChangePwdBtn.setOnClickListener(onClickListener);

        // error is looked up after the change callbacks are registered; those callbacks run only
        // on later edits, by which time it is assigned.
        error= (TextView) rootView.findViewById(R.id.error);

        return attachToSwipeBack(rootView);
    }
    /**
     * vChangePwdBtn的OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.vChangePwdBtn) {

                // All three fields are read at click time, so the check uses exactly what is typed
                // at that moment.
                final String oldPwd = vOldPwd.vEditText.getText().toString();
                final String newPwd1 = vNewPwd1.vEditText.getText().toString();
                final String newPwd2 = vNewPwd2.vEditText.getText().toString();

                if(checkPwd(oldPwd,newPwd1,newPwd2)){
                    showProgress();
                    new ChangePasswordTask() {
                        @Override
                        public void onResult(boolean success, String errorMessage) {
                            if (success) {
                                // The new password is saved before leaving so that later reads of
                                // the "password" config see the new value.
                                ConfigUtils.saveConfig(_mActivity, "password", newPwd1);
                                dismissImmediately();
                                // Going back is delayed 1000 ms so the success message can be
                                // seen; the getActivity check skips it if the fragment was
                                // detached in the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                },1000);
                                showSuccessWithStatus("修改密码成功");
                            } else {
                                dismissProgress();
                                error.setText(errorMessage);
                            }
                        }
                    }.execute((String) ConfigUtils.getConfig(getActivity(), "userToken", ""), oldPwd, newPwd1);
                }
            }
        }
    };
    /**
     * 检查修改后密码是否符合设定标准
     * @param oldPwd
     * @param newPwd1
     * @param newPwd2
     * @return
     */
    private boolean checkPwd(String oldPwd,String newPwd1,String newPwd2){
        // Checks run in a fixed order and stop at the first failure, so only one message is shown.
        // The two length branches are empty because pwdLength writes its own message. Example: if
        // the minimum were 6, an old password of "abc" fails the length check and returns false,
        // and the new-password fields are not checked.
        boolean result = false;
        if (TextUtils.isEmpty(oldPwd)) {
            error.setText("原密码不能为空");
        } else if ( !pwdLength(oldPwd)){
            // 验证原密码是否符合要求
        }else if (TextUtils.isEmpty(newPwd1)) {
            error.setText("新密码不能为空");
        } else if ( !pwdLength(newPwd1)){
            //验证设定的新密码是否符合要求
        }
         else if (TextUtils.isEmpty(newPwd2)) {
            error.setText("请再次输入新密码");
        } else if (!newPwd1.equals(newPwd2)){
            error.setText("两次输入的新密码不相等");
        } else
            result = true;
        return result;
    }


    /**
     * 判断密码长度是否正确
     * @param pwd
     * @return
     */
    private boolean pwdLength(String pwd){
        // Returns true only when the length lies between length_password_mini and length_password,
        // both ends included; a password that is too short or too long gets the same message.
        // Example: with limits 6 and 20, lengths 6 and 20 pass, while 5 and 21 fail.
        boolean result = false;
        if (pwd.length()>=res.getInteger(R.integer.length_password_mini)){
            if (pwd.length()<=res.getInteger(R.integer.length_password)){
                result = true;
            }else error.setText("密码长度6-20个字符");
        } else error.setText("密码长度6-20个字符");
        return result;
    }



}
