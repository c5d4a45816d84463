// Stand-in for the UnionPay SDK's OrderViewConstants (com.unionpay.mobile.android.views.order):
// starting states of the order and pay views; 0 is the plain state, as status 0 in DisplayRow.
package com.unionpay.mobile.android.views.order;

public class OrderViewConstants {

    public static final int DEFAULT_ORDER_STATE = 0;
    public static final int DEFAULT_PAY_STATE = 0;
}
