package com.valtavan.telemed.entity;

/** Server addresses, API paths and small display mappings. */
public class Const {
    /** Base address of the server, no trailing slash. */
    public static final String url = System.getProperty("telemed.url", "http://127.0.0.1:" + System.getProperty("telemed.port", "8970"));

    // Paths appended to url
    public static final String login = "/mobile/login.action";
    public static final String register = "/mobile/register.action";
    public static final String validateCase = "/mobile/validateCase.action";
    public static final String deviceToken = "/mobile/deviceToken.action";
    public static final String getSlidesNames = "/mobile/getSlidesNames.action";
    public static final String getExpertList = "/mobile/getExpertList.action";
    public static final String getExpertImage = "/mobile/getExpertImage.action";
    public static final String getSlideImage = "/mobile/getSlideImage.action";
    public static final String getReport = "/mobile/getReport.action";
    public static final String viewSlide = "/mobile/viewSlide.action";

    // Absolute addresses
    public static final String getHospitalImage = url + "/mobile/getHospitalImage.action";
    public static final String API_SEND_SMS_URL = url + "/mobile/sendSms.action";
    public static final String API_FORGOT_PWD_URL = url + "/mobile/forgotPassword.action";
    public static final String API_CHANGE_PWD_URL = url + "/mobile/changePassword.action";
    public static final String API_CURE_URL = url + "/mobile/cure.action";
    public static final String API_NEW_ALIPAY_ORDER_URL = url + "/mobile/newAlipayOrder.action";
    public static final String API_NEW_WEIXIN_ORDER_URL = url + "/mobile/newWeixinOrder.action";
    public static final String API_NEW_UNIONPAY_ORDER_URL = url + "/mobile/newUnionpayOrder.action";

    /** Signing key of the SMS request. */
    public static final String P1 = "telemed-sms-key";

    /** Label before a hospital address. */
    public static final String address = "地址：";

    private static final String[] SUB_CODES = {"all", "breast", "gastrointestinal", "gynecologic", "hematopathology", "thoracic"};
    private static final String[] SUB_NAMES = {"全部", "乳腺病理", "消化病理", "妇科病理", "血液病理", "胸部病理"};

    /** Chinese name of a subspecialty code; an unknown code is returned as it is. */
    public static String getSubspecialty(String code) {
        for (int i = 0; i < SUB_CODES.length; i++) {
            if (SUB_CODES[i].equals(code)) {
                return SUB_NAMES[i];
            }
        }
        return code;
    }

    /** male → 男, female → 女, anything else → "". */
    public static String gender2c(String gender) {
        if ("male".equalsIgnoreCase(gender)) {
            return "男";
        } else if ("female".equalsIgnoreCase(gender)) {
            return "女";
        }
        return "";
    }
}
