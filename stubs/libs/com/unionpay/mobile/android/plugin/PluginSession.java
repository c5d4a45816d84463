// Stand-in for the UnionPay SDK's PluginSession (com.unionpay.mobile.android.plugin): the host
// session of a payment, of which PaymentState reads the plugin type (0 until set).
package com.unionpay.mobile.android.plugin;

public class PluginSession {

    public int type;
}
