// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay): billing stand-in that pays
// nothing; it reports that no UnionPay payment plugin is installed.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static int startPay(Activity activity, String spId, String sysProvider, String tn,
                               String mode) {
        // -1: no payment plugin here
        return -1;
    }
}
