/*
 * Runs the payment screen for the stored medical case: it shows the case and the amount due, takes
 * optional invoice shipping details, and starts an Alipay or WeChat payment. initData reads the
 * user token, the case JSON and the charging mode from ConfigUtils, and picks which sections are
 * visible. It is called again from onResume and after every successful payment. A pay button
 * builds an order through an async order task, then hands the order to the payment SDK. Alipay
 * results come back from a worker thread, and WeChat results are read in onResume from the static
 * WXPayEntryActivity.resultCode. Both arrive as messages on mHandler, which re-logs in to refresh
 * the case and then posts EventBus notices for the UI.
 */
package com.valtavan.telemed.ui.pay;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valtavan.telemed.R;
import com.valtavan.telemed.api.AlipayOrderTask;
import com.valtavan.telemed.api.LoginTask;
import com.valtavan.telemed.api.UnionpayOrderTask;
import com.valtavan.telemed.api.WeixinOrderTask;
import com.valtavan.telemed.base.BaseFragment;
import com.valtavan.telemed.event.DismissProgressEvent;
import com.valtavan.telemed.event.ErrorEvent;
import com.valtavan.telemed.event.InfoEvent;
import com.valtavan.telemed.event.ShowProgressEvent;
import com.valtavan.telemed.event.SuccessEvent;
import com.valtavan.telemed.util.ActivityLauncher;
import com.valtavan.telemed.util.ConfigUtils;
import com.valtavan.telemed.util.HttpUtil;
import com.valtavan.telemed.entity.AlipayOrder;
import com.valtavan.telemed.entity.Case;
import com.valtavan.telemed.entity.UnionpayOrder;
import com.valtavan.telemed.entity.WeixinOrder;
import com.valtavan.telemed.ui.MainActivity;
import com.valtavan.telemed.ui.main.me.AbloutUS;
import com.valtavan.telemed.ui.view.CaseView;
import com.valtavan.telemed.ui.view.Header;
import com.valtavan.telemed.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PayFragment extends BaseFragment {
    private static String TAG = "PayFragment";
    private View rootView;
    private LinearLayout vRootLayout;
    private TextView vCaseName;
    private CaseView caseView;
    private LinearLayout vTotalAmountLayout;
    private TextView vTotalAmount;
    private LinearLayout vOrderInfoLayout;
    private TextView vPayOrderId;
    private TextView vPayMethod;
    private TextView vPayTime;
    private TextView vInvoiceFee;
    private LinearLayout vInvoiceLayout;
    private LinearLayout vInvoiceAddrLayout;
    private LinearLayout vInvoiceCheckLayout;
    private CheckBox vInvoiceCheck;
    private LinearLayout vPayMethodLayout;
    private LinearLayout vAlipayLayout;
    private RadioButton vAlipayRadio;
    private LinearLayout vWeixinLayout;
    private RadioButton vWeixinRadio;
    private Button vPayBtn;
    private LinearLayout vEnterLayout;
    private Button vEnterButton;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Comes from the hosting activity's "PARAM" intent extra and may be null, so every use first
     * checks it for null. Mode 1 means the screen is part of a flow that ends on MainActivity.
     */
    private PayFragmentWorkMode work = null;

    private EditText vRecvName = null;
    private EditText vRecvPhone = null;
    private EditText vRecvAddr = null;

    /**
     * Request values for the order tasks, filled in by getInvoiceInfo just before each order
     * request. needInvoice is sent as the string "0" or "1".
     */
    private int needInvoice = 0;
    private String ship_name = null;
    private String ship_phone = null;
    private String ship_address = null;
    private Case caseInfo = null;
    private String userToken = null;

    /**
     * Replaced in initData from the "invoiceFee" config, which defaults to "10". It is added to
     * caseInfo.amount whenever the invoice box is checked.
     */
    double invoiceFee = 0;

    /**
     * Message codes for mHandler. The SDK result paths and the already-charged order path all end
     * up in handleMessage through these values.
     */
    private int ALIPAY_SDK_END = 1000;
    private int ALIPAY_SDK_CANCEL = 1001;
    private int ALIPAY_SDK_ERROR = 1002;

    private int WEIXIN_SDK_END = 1100;
    private int WEIXIN_SDK_CANCEL = 1001;
    private int WEIXIN_SDK_ERROR = 1102;

    /**
     * Sent when the server reports the order as already charged. The handler then refreshes the
     * case the same way as after a fresh payment, but posts an InfoEvent instead of a
     * SuccessEvent.
     */
    private int CASE_PAID = 1200;


    public static PayFragment newInstance() {
        Bundle args = new Bundle();
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class PayFragmentWorkMode implements Serializable {
        //1: 显示完成按钮
        public int mode = 0;
        public PayFragmentWorkMode(int mode) {
            this.mode = mode;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra gives null when the extra is absent, which leaves the fragment in
        // its default, non-mode-1 behaviour.
        work = (PayFragmentWorkMode) getActivity().getIntent().getSerializableExtra("PARAM");
        // Clears any WeChat result left over from an earlier screen, so that onResume only acts on
        // a payment started from this instance.
        WXPayEntryActivity.resultCode = WXPayEntryActivity.defaultResultCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay, container, false);

        //主视图,动画相关
        vRootLayout = (LinearLayout) rootView.findViewById(R.id.vRootLayout);

        //医案案号
        vCaseName = (TextView) rootView.findViewById(R.id.vCaseName);
        //医案内容基本数据显示
        caseView = (CaseView) rootView.findViewById(R.id.vCaseView);
        caseView.setVisibility(View.VISIBLE);
        //待支付的总金额
        vTotalAmountLayout = (LinearLayout) rootView.findViewById(R.id.vTotalAmountLayout);
        vTotalAmount = (TextView) rootView.findViewById(R.id.vTotalAmount);
        //订单支付信息
        vOrderInfoLayout = (LinearLayout) rootView.findViewById(R.id.vOrderInfoLayout);
        vPayOrderId = (TextView) rootView.findViewById(R.id.vPayOrderId);
        vPayMethod = (TextView) rootView.findViewById(R.id.vPayMethod);
        vPayTime = (TextView) rootView.findViewById(R.id.vPayTime);
        //发票相关
        vInvoiceFee = (TextView) rootView.findViewById(R.id.vInvoiceFee);
        vInvoiceLayout = (LinearLayout) rootView.findViewById(R.id.vInvoiceLayout);
        vInvoiceCheckLayout = (LinearLayout) rootView.findViewById(R.id.vInvoiceCheckLayout);
        // Tapping anywhere on the row flips the checkbox. The checkbox's own change listener, set
        // below, then does the work of expanding or collapsing the address form.
        vInvoiceCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vInvoiceCheck.isChecked()) {
                    vInvoiceCheck.setChecked(false);
                } else {
                    vInvoiceCheck.setChecked(true);
                }
            }
        });
        vInvoiceCheck = (CheckBox) rootView.findViewById(R.id.vInvoiceCheck);
        // Checking the box inserts the address form and raises the total by the invoice fee.
        // Unchecking removes the form and hides the keyboard.
        vInvoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expandAddr(true);
                } else {
                    expandAddr(false);
                    hideInputMethod();
                }
            }
        });
        //支付方式
        vPayMethodLayout = (LinearLayout) rootView.findViewById(R.id.vPayMethodLayout);
        vAlipayLayout = (LinearLayout) rootView.findViewById(R.id.vAlipayLayout);
        vAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the row and the radio button call selectPayMethod. That method sets the two
                // radios by hand, because they sit in separate layouts rather than in one
                // RadioGroup.
                selectPayMethod(0);
            }
        });
        vAlipayRadio = (RadioButton) rootView.findViewById(R.id.vAlipayRadio);
        vAlipayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayMethod(0);
            }
        });
        vWeixinLayout = (LinearLayout) rootView.findViewById(R.id.vWeixinLayout);
        vWeixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayMethod(1);
            }
        });
        vWeixinRadio = (RadioButton) rootView.findViewById(R.id.vWeixinRadio);
        vWeixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayMethod(1);
            }
        });
        //支付按钮
        vPayBtn = (Button) rootView.findViewById(R.id.vPayBtn);
        vPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment channel is chosen only from the radio states at the moment of the
                // click. With neither radio checked, the user just gets an info message.
                if (vAlipayRadio.isChecked()) {
                    payByAlipay();
                } else if (vWeixinRadio.isChecked()) {
                    payByWeixin();
                } else {
                    EventBus.getDefault().post(new InfoEvent("请选择支付方式"));
                }
            }
        });
        //完成按钮
        vEnterLayout = (LinearLayout) rootView.findViewById(R.id.vEnterLayout);
        vEnterButton = (Button) rootView.findViewById(R.id.vEnterBtn);
        vEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 1 the main screen is opened before this activity finishes, with a fade
                // transition between them. In any other mode, finishing returns to whatever screen
                // was below.
                if (work != null && work.mode == 1) {
                    //打开主界面
                    ActivityLauncher.startActivity(_mActivity, MainActivity.class);
                    _mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                getActivity().finish();
            }
        });


        Header header = new Header(rootView);
        // Mode 1 gives a header whose right button opens the about page, and the view is returned
        // without swipe-back support. Other modes get a back button that calls onBackPressed, and
        // the view is wrapped for swipe-back.
        if (work != null && work.mode == 1) {
            header.setTitle("");
            header.setLeftButtonEnable(false);
            header.setLeftText("");
            header.setLeftButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            header.setRightText("");
            header.setRightButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "header right button onClick: " );
                    start(AbloutUS.newInstance());
                }
            });
            header.setRightButtonEnable(true);

            return rootView;

        } else {
            header.setTitle("");
            header.setLeftText("");
            header.setLeftButtonOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });

            return attachToSwipeBack(rootView);
        }
    }

    //展开收货地址输入框
    private void expandAddr(boolean bExpand) {
        // The address form is inflated fresh each time the box is checked, so anything typed
        // earlier is lost once the form is collapsed. The EditText fields point at the current
        // copy, or are null when the form is closed.
        if (bExpand) {
            //出现地址输入框
            vInvoiceAddrLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_addr, null);
            int height = vInvoiceAddrLayout.getHeight();

            vRecvName = (EditText) vInvoiceAddrLayout.findViewById(R.id.vRecvName);
            vRecvPhone = (EditText) vInvoiceAddrLayout.findViewById(R.id.vRecvPhone);
            vRecvAddr = (EditText) vInvoiceAddrLayout.findViewById(R.id.vRecvAddr);

            setAnmi(vRootLayout, height);
            // The form goes directly after the invoice row. If vInvoiceLayout were not a direct
            // child, findViewIndex would return -1, and the form would be added at index 0, at the
            // top of the root layout.
            int index = findViewIndex(vRootLayout, R.id.vInvoiceLayout);
            vRootLayout.addView(vInvoiceAddrLayout, index+1);

            // Example: with caseInfo.amount 200 and invoiceFee 10, the value passed to format is
            // 210.0. This throws if initData has not yet set caseInfo.
            vTotalAmount.setText(String.format("", Double.valueOf(caseInfo.amount+invoiceFee)));
        } else {
            // The fields are cleared so that getInvoiceInfo skips reading them. The ship_* values
            // keep whatever they last held until getInvoiceInfo runs with the box unchecked.
            vRecvName = null;
            vRecvPhone = null;
            vRecvAddr = null;
            vRootLayout.removeView(vInvoiceAddrLayout);

            hideInputMethod();

            vTotalAmount.setText(String.format("", Double.valueOf(caseInfo.amount)));
        }
    }

    /**
     * Linear scan over the direct children only, with no search into nested groups. It returns the
     * position of the first child whose id matches, or -1 when none does.
     */
    private int findViewIndex(ViewGroup parent, int viewId) {
        int count = parent.getChildCount();

        for(int i=0; i<count; i++) {
            View view = parent.getChildAt(i);
            if (view.getId() == viewId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the invoice data is usable, or a message describing the first problem it
     * finds. As a side effect it sets needInvoice and the ship_* fields, which the caller then
     * sends with the order.
     */
    private String getInvoiceInfo() {
        if (vInvoiceCheck.isChecked()) {
            needInvoice = 1;
            // A null EditText leaves the previous ship_* value in place, so the checks below test
            // whatever was stored last.
            if (vRecvName != null) {
                ship_name = vRecvName.getText().toString();
            }
            if (vRecvPhone != null) {
                ship_phone = vRecvPhone.getText().toString();
            }
            if (vRecvAddr != null) {
                ship_address = vRecvAddr.getText().toString();
            }

            if (TextUtils.isEmpty(ship_name)) {
                return "收件人不能为空";
            }

            if (TextUtils.isEmpty(ship_phone)) {
                return "收件人电话不能为空";
            }

            // This is a length check only. For example, "1380013" has 7 characters and is
            // rejected, while any 11 or more characters pass, whether they are digits or not.
            if (ship_phone.length() < 11) {
                return "请输入正确的手机号码";
            }

            if (TextUtils.isEmpty(ship_address)) {
                return "收件人地址不能为空";
            }
        } else {
            // With no invoice, all shipping values are reset to null, so the order request carries
            // no stale address.
            needInvoice = 0;
            ship_name = null;
            ship_phone = null;
            ship_address = null;
        }
        return null;
    }

    private void payByAlipay() {
        // The callback always dismisses the progress shown before execute, and only then looks at
        // the result. A null result or a non-200 status gives a generic ErrorEvent.
        AlipayOrderTask orderTask = new AlipayOrderTask() {
            @Override
            public void onResult(HttpUtil.HttpResult result) {
                EventBus.getDefault().post(new DismissProgressEvent(true));

                if (result != null && result.statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    final AlipayOrder order = gson.fromJson(result.body, AlipayOrder.class);
                    // When the status check passes, the server's orderString goes to a worker
                    // thread, because payV2 blocks until the Alipay flow returns. When it fails,
                    // an errmsg of "charged" is treated as an earlier payment, and any other
                    // non-empty errmsg is shown to the user.
                    if ("".equalsIgnoreCase(order.status)) {
                        //创建订单成功，调起支付宝
                        Runnable payRunnable = new AlipayPayRunnable(order.orderString);
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        if ("charged".equalsIgnoreCase(order.errmsg)) {
                            //已支付
                            Message msg = new Message();
                            msg.what = CASE_PAID;
                            mHandler.sendMessage(msg);
                        } else if (!TextUtils.isEmpty(order.errmsg)) {
                            //提示错误信息
                            EventBus.getDefault().post(new ErrorEvent(order.errmsg));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new ErrorEvent("error"));
                }
            }
        };

        // The order is only requested when a case is loaded and the invoice data passes
        // validation. Progress is shown only on that path, which matches the dismiss in onResult.
        if (caseInfo != null) {
            String error = getInvoiceInfo();
            if (error == null) {
                EventBus.getDefault().post(new ShowProgressEvent(""));
                // Argument order: token, case name, invoice flag, recipient name, phone and
                // address. The last three are null when no invoice is wanted.
                orderTask.execute(userToken, caseInfo.case_name, ""+needInvoice,
                        ship_name, ship_phone, ship_address);
            } else {
                EventBus.getDefault().post(new ErrorEvent(error));
            }
        } else {
            EventBus.getDefault().post(new ErrorEvent("err"));
        }
    }

    private void payByUnionpay() {
        UnionpayOrderTask orderTask = new UnionpayOrderTask() {
            @Override
            public void onResult(HttpUtil.HttpResult result) {
                Log.e(TAG, result.body );
                if (result != null && result.statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    UnionpayOrder order = gson.fromJson(result.body, UnionpayOrder.class);
                    if ("".equalsIgnoreCase(order.status)) {
                        //获取流水号为：order.tn，调起银联控件支付
                        UPPayAssistEx.startPay(getActivity(), null,null, order.tn, "");

                        Toast.makeText(getActivity(), "result "+result.statusCode, Toast.LENGTH_SHORT).show();
                    } else {
                        //提示错误信息
                        Toast.makeText(getActivity(), result.body, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                }
            }
        };
        EventBus.getDefault().post(new ShowProgressEvent(""));
        orderTask.execute(userToken, caseInfo.case_name);
    }

    private void payByWeixin() {
        // Follows the same flow as payByAlipay, except that a successful order is passed to the
        // WeChat SDK. The WeChat result is not returned here. It arrives later through
        // WXPayEntryActivity.resultCode, which onResume reads.
        WeixinOrderTask orderTask = new WeixinOrderTask() {
            @Override
            public void onResult(HttpUtil.HttpResult result) {
                EventBus.getDefault().post(new DismissProgressEvent(true));

                if (result != null && result.statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    final WeixinOrder order = gson.fromJson(result.body, WeixinOrder.class);
                    if ("".equalsIgnoreCase(order.status)) {
                        //创建订单成功，调起微信支付
                        PayReq req = new PayReq();
                        // Each PayReq field is copied one-to-one from the server's WeixinOrder.
                        // The server supplies the signature, so no field here is computed on the
                        // device.
                        req.appId = order.appId;
                        req.partnerId = order.partnerId;
                        req.prepayId = order.prepayId;
                        req.packageValue = order.packageValue;
                        req.nonceStr = order.nonceStr;
                        req.timeStamp = order.timeStamp;
                        req.sign = order.sign;
                        // The request is sent through a newly created IWXAPI, registered just
                        // before sendReq.
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "");
                        api.registerApp("");
                        api.sendReq(req);
                    } else {
                        // Same handling of an already-paid order as the Alipay path, routed
                        // through mHandler as CASE_PAID.
                        if ("charged".equalsIgnoreCase(order.errmsg)) {
                            //已支付
                            Message msg = new Message();
                            msg.what = CASE_PAID;
                            mHandler.sendMessage(msg);
                        } else if (!TextUtils.isEmpty(order.errmsg)) {
                            //提示错误信息
                            EventBus.getDefault().post(new ErrorEvent(order.errmsg));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new ErrorEvent("error"));
                }
            }
        };

        // Same precondition as payByAlipay: a loaded case and valid invoice data must both be
        // present before the order request goes out.
        if (caseInfo != null) {
            String error = getInvoiceInfo();
            if (error == null) {
                EventBus.getDefault().post(new ShowProgressEvent(""));
                orderTask.execute(userToken, caseInfo.case_name, ""+needInvoice,
                        ship_name, ship_phone, ship_address);
            } else {
                EventBus.getDefault().post(new ErrorEvent(error));
            }
        } else {
            EventBus.getDefault().post(new ErrorEvent(""));
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that creates the fragment. This is how results from the Alipay worker thread reach
     * the UI code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success from either SDK, or an order that was already charged, all lead to the same
            // refresh. Only the final notice differs, based on casePaid.
            if (msg.what == ALIPAY_SDK_END || msg.what == WEIXIN_SDK_END || msg.what == CASE_PAID) {
                //支付成功，或订单已被支付
                boolean bCasePaid = false;

                if (msg.what == CASE_PAID) {
                    bCasePaid = true;
                }

                //重新登录，从服务器更新本地case状态
                final String phone = (String) ConfigUtils.getConfig(getContext(), "phone", "");
                final String password = (String) ConfigUtils.getConfig(getContext(), "password", "");
                final boolean casePaid = bCasePaid;
                // onLoginFinished ignores its success flag and its arguments, and always re-runs
                // initData and posts a notice. A failed login therefore still shows the success or
                // already-paid message.
                LoginTask loginTask = new LoginTask(getActivity()) {
                    @Override
                    public void onLoginFinished(boolean success, Case currentCase, String token) {
                        //更新当前case界面数据
                        initData();
                        // In mode 1 the finish button only appears after a payment has been
                        // confirmed in this way.
                        if (work != null && work.mode == 1) {
                            //显示完成按钮
                            vEnterLayout.setVisibility(View.VISIBLE);
                        }

                        if (casePaid) {
                            EventBus.getDefault().post(new InfoEvent(""));
                        } else {
                            EventBus.getDefault().post(new SuccessEvent(""));
                        }
                    }
                };

                loginTask.execute(phone, password);

            } else if (msg.what == ALIPAY_SDK_CANCEL || msg.what == WEIXIN_SDK_CANCEL) {
                //支付取消
                EventBus.getDefault().post(new InfoEvent(""));

            } else if (msg.what == ALIPAY_SDK_ERROR) {
                //支付失败，
                //提醒用户重新尝试
                EventBus.getDefault().post(new ErrorEvent(""));

            } else if (msg.what == WEIXIN_SDK_ERROR) {
                //提醒用户重新尝试
                EventBus.getDefault().post(new ErrorEvent(""));
            }
        }
    };

    /**
     * Runs on a plain Thread that payByAlipay starts. It turns the Alipay resultStatus into a
     * handler message, so no views are touched from this thread.
     */
    private class AlipayPayRunnable implements Runnable {
        private String orderInfo;
        public AlipayPayRunnable(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask pt = new PayTask(getActivity());
            Map<String,String> result = pt.payV2(orderInfo, true);
            String resultStatus = result.get("resultStatus");
            // "9000" is mapped to success and "6001" to cancellation. Any other value, including a
            // null or missing status, is reported as an error.
            if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("9000")) {
                //支付成功
                Message msg = new Message();
                msg.what = ALIPAY_SDK_END;
                mHandler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(resultStatus) && resultStatus.equals("6001")) {
                //支付取消
                Message msg = new Message();
                msg.what = ALIPAY_SDK_CANCEL;
                mHandler.sendMessage(msg);
            } else {
                //支付出错
                Message msg = new Message();
                msg.what = ALIPAY_SDK_ERROR;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Method 0 selects Alipay and any other value selects WeChat. Both radios are always set, so
     * at most one of them stays checked.
     */
    private void selectPayMethod(int method) {
        if (method == 0) {
            vAlipayRadio.setChecked(true);
            vWeixinRadio.setChecked(false);
        } else {
            vAlipayRadio.setChecked(false);
            vWeixinRadio.setChecked(true);
        }
    }

    /**
     * Applies to every child added to or removed from the given layout, not only to the address
     * form. Both directions move the whole layout vertically by height over 300 ms.
     */
    private void setAnmi(ViewGroup view, int height) {
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(view, "translationY", new float[] { -height, 0 }).setDuration(300));

        transition.setAnimator(LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, -height }).setDuration(300));
        view.setLayoutTransition(transition);
    }

    /**
     * Everything is inside one try block. If the case JSON is missing or invalid, caseInfo is
     * null, and the first caseInfo.amount access throws. The catch block then swallows it, and the
     * layout keeps its previous visibility.
     */
    public void initData() {
        try {
            //获取caseView展示出来
            userToken = (String) ConfigUtils.getConfig(getActivity(), "userToken", "");
            String strCase = (String) ConfigUtils.getConfig(getActivity(), "case", "");
            // The date format matches the case JSON, so date fields such as paid_time are parsed
            // into Date objects.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            caseInfo = gson.fromJson(strCase, Case.class);
            String chargingMode = (String) ConfigUtils.getConfig(getActivity(), "charging_mode", "");
            if (caseInfo != null) {
                vCaseName.setText(""+caseInfo.case_name);
                caseView.setCaseInfo(caseInfo, chargingMode);
            }

            //获取总的金额信息，显示不同的界面
            invoiceFee = Double.valueOf((String) ConfigUtils.getConfig(getActivity(), "invoiceFee", "10"));
            vInvoiceFee.setText(String.format("", Double.valueOf(invoiceFee)));
            // The total is recomputed from the checkbox each time, so reloading data keeps the
            // invoice fee in the total while the box stays checked.
            if (vInvoiceCheck.isChecked()) {
                //需要开发票
                vTotalAmount.setText(String.format("", Double.valueOf(caseInfo.amount+invoiceFee)));
            } else {
                //不需要开发票
                vTotalAmount.setText(String.format("", Double.valueOf(caseInfo.amount)));
            }

            // A "preregister" case still needs payment, so the amount and the method choice are
            // shown. This branch is checked first, so it wins over the charging mode.
            if ("preregister".equalsIgnoreCase(caseInfo.status)) {
                Log.e(TAG, "onResume: status preregister" );
                //显示支付金额界面
                vTotalAmountLayout.setVisibility(View.VISIBLE);
                vOrderInfoLayout.setVisibility(View.GONE);
                //隐藏发票信息选择
                vInvoiceLayout.setVisibility(View.GONE);
                //显示支付方式选择
                vPayMethodLayout.setVisibility(View.VISIBLE);
            } else if ("app".equals(chargingMode)) {
                Log.e(TAG, "onResume: charging_mode app" );
                //隐藏支付金额界面
                vTotalAmountLayout.setVisibility(View.GONE);
                //显示订单信息界面
                vOrderInfoLayout.setVisibility(View.VISIBLE);
                //隐藏发票信息选择
                vInvoiceLayout.setVisibility(View.GONE);
                //隐藏支付方式选择
                vPayMethodLayout.setVisibility(View.GONE);
                //支付订单号
                //支付方式
                //支付时间
                vPayOrderId.setText(caseInfo.pay_order_id);

                if ("weixin".equalsIgnoreCase(caseInfo.pay_method)) {
                    vPayMethod.setText("");
                } else if ("alipay".equalsIgnoreCase(caseInfo.pay_method)) {
                    vPayMethod.setText("");
                }

                // A null paid_time makes format throw, and the catch block stops processing here.
                vPayTime.setText(sdf1.format(caseInfo.paid_time));
            } else {
                // Any other status and mode combination hides all payment sections, leaving only
                // the case details.
                Log.e(TAG, "onResume: status charging_mode "+chargingMode );
                //隐藏支付金额界面
                vTotalAmountLayout.setVisibility(View.GONE);
                vOrderInfoLayout.setVisibility(View.GONE);
                //隐藏发票信息选择
                vInvoiceLayout.setVisibility(View.GONE);
                //隐藏支付方式选择
                vPayMethodLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " );

        // The data is reloaded on every resume, so a case that changed while another screen was
        // open, such as the WeChat app, is shown up to date.
        initData();

        //用于微信支付信息反馈处理
        if (WXPayEntryActivity.resultCode == BaseResp.ErrCode.ERR_OK) {
            //成功
            Message msg = new Message();
            msg.what = WEIXIN_SDK_END;
            mHandler.sendMessage(msg);
            WXPayEntryActivity.resultCode = WXPayEntryActivity.defaultResultCode;

        } else if (WXPayEntryActivity.resultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //取消
            Message msg = new Message();
            msg.what = WEIXIN_SDK_CANCEL;
            mHandler.sendMessage(msg);
            WXPayEntryActivity.resultCode = WXPayEntryActivity.defaultResultCode;

        } else if (WXPayEntryActivity.resultCode != WXPayEntryActivity.defaultResultCode) {
            //错误
            Message msg = new Message();
            msg.what = WEIXIN_SDK_ERROR;
            mHandler.sendMessage(msg);
            WXPayEntryActivity.resultCode = WXPayEntryActivity.defaultResultCode;

        }
    }
}
