/*
 * Gathers the state of one payment flow in public fields that other code reads and writes
 * directly: order and transaction identifiers, card and bank details, server JSON replies, SMS and
 * binding progress, and error text. Several flags and the pendingDetails list are static, so every
 * instance shares them. Each new instance resets most of them, which clears that state for any
 * earlier instance still in use. getPayMode derives its result only from the PluginSession created
 * in the constructor.
 */
package com.unionpay.mobile.android.model;

import com.unionpay.mobile.android.plugin.PluginSession;
import com.unionpay.mobile.android.views.order.OrderViewConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentState {

	public String version = "1.9";
	public String refCode = "";
	public boolean enabled = true;

	public String transNo = "";
	public String orderId = "";
	public boolean signed = false;
	public String sessionId = null;
	public JSONArray cardList = null;
	public JSONObject bankInfo = null;
	public JSONObject accountInfo = null;
	public String mode = null;
	public String extraInfo = null;
	public String merchantName = null;
	public String amount = "";
	public String currency = "";
	public HashMap<String, String> paramMap = null;

	public List<DisplayItem> itemList = null;
	public String cardNo = null;
	public String cardType = null;
	public JSONArray promotions = null;
	public String token = null;
	public JSONObject resultJson = null;
	public JSONObject requestJson = null;
	public JSONObject configJson = null;
	public String pinBlock = null;
	public JSONArray menuArray = null;
	public String tradeDesc = "";
	public String tradeStatus = "";
	public JSONObject couponJson = null;
	public JSONArray couponList = null;
	public String noticeText = "";
	public boolean cancelable = false;
	public JSONObject riskJson = null;
	public JSONArray riskList = null;

	public PluginSession pluginHost = null;
	/**
	 * Static and shared by all instances; the constructor sets it back to false.
	 */
	public static boolean fetchPending = false;
	public static boolean uploadPending = false;
	/**
	 * Static like the flags above, but the constructor leaves it unchanged, so a value set earlier
	 * survives a new instance.
	 */
	public static boolean cancelled = false;
	/**
	 * The constructor replaces this shared list, dropping details added through any earlier
	 * instance.
	 */
	public static List<ItemDetail> pendingDetails = null;
	/**
	 * Not reset by the constructor, unlike fetchPending and payReady.
	 */
	public static boolean loginRequired = false;
	public static boolean secureInputEnabled = false;
	public static boolean hasNotice = false;
	public static boolean payReady = false;
	public boolean hasCoupon = false;
	public boolean isNewUser = false;
	public boolean isCertified = false;
	/**
	 * Held as a string, starting at "0".
	 */
	public String channelType = "0";

	public int retryCount = 0;
	public String errorCode = "";
	public String errorMsg = null;
	public String redirectUrl = null;

	public String bankName = "";

	public String bankCode = "";

	public JSONArray bankList = null;
	public boolean needSmsCode = false;
	public String smsCode = null;
	public String cardHolder = null;

	public JSONArray stageList = null;
	public JSONObject orderJson = null;
	public JSONObject payJson = null;
	public JSONObject extJson = null;
	public List<DisplayItem> displayItems = null;

	public JSONArray signList = null;

	public JSONArray payList = null;

	public String payUrl = null;

	public String payTitle = "";
	public String payTip = "";
	public int payStep = 0;

	public String payTime = "";

	public String payDate = "";

	public String payAmount = "";

	public JSONObject payResult = null;
	public JSONObject payConfig = null;
	public String payChannel = null;

	public int payRetry = 0;

	public String payNote = "";
	public String payPackage = null;
	public String payAction = null;
	public String payScheme = null;
	public String payVersion = null;
	public JSONObject payExtra = null;
	public JSONObject payMeta = null;
	public boolean isPaying = false;
	public boolean isVerified = false;

	public boolean isExpired = false;

	public boolean isLocked = false;

	public boolean isRetrying = false;
	public boolean isPrompted = false;
	public boolean isClosed = false;
	public JSONObject cardJson = null;

	public String cardAlias = null;
	public String cardExpiry = null;

	public String cardCvn = null;

	public String cardPhone = null;
	public String cardIdNo = null;
	public String cardIdType = null;
	public boolean isAgreed = false;
	public int loginCount = 0;
	public int loginLimit = 0;

	/**
	 * Both starting states are copied from OrderViewConstants when the instance is built.
	 */
	public int defaultOrderState = OrderViewConstants.DEFAULT_ORDER_STATE;

	public int defaultPayState = OrderViewConstants.DEFAULT_PAY_STATE;
	public String smsPhone = null;
	public String smsTemplate = null;
	public String smsRef = null;
	public JSONObject smsJson = null;
	public boolean isSmsSent = false;

	public String smsCodeHint = null;

	public String bindToken = null;

	public String bindId = null;

	public boolean isBound = false;

	public int bindRetry = 0;

	public int bindMax = 0;

	public int bindCount = 0;

	public String bindUrl = null;

	public String bindTitle = null;
	public String bindError = null;

	public String bindStatusText = null;

	public String bindExtra = null;

	public String lastError = "";
	public String lastResult = null;

	public String lastRequest = null;

	public boolean isOffline = false;

	public DisplayItem fallbackItem = null;

	public String fallbackText = "";

	public PaymentState() {
		// Each instance gets its own session, so getPayMode sees a non-null host unless a caller
		// clears pluginHost.
		pluginHost = new PluginSession();
		itemList = new ArrayList<DisplayItem>(1);
		pendingDetails = new ArrayList<ItemDetail>(1);

		// Resets the shared flags for the new flow; cancelled and loginRequired keep their
		// previous values.
		PaymentState.secureInputEnabled = false;
		PaymentState.hasNotice = false;
		PaymentState.payReady = false;
		PaymentState.fetchPending = false;
		PaymentState.uploadPending = false;
		this.lastError = "";
	}

	// "2" for plugin types 2, 3 and 5, otherwise "1"
	public final String getPayMode() {
		// A null pluginHost also falls through to "1"; for example, type 3 gives "2" and type 4
		// gives "1".
		if (pluginHost != null && (pluginHost.type == 2 || pluginHost.type == 3
				|| pluginHost.type == 5)) {
			return "2";
		} else {
			return "1";
		}
	}
}
