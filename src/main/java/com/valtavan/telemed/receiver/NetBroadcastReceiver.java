/*
 * Posts a ProgressVisibilityEvent on the default EventBus each time the receiver fires. The event
 * carries whether the active network is connected at that moment.
 */
package com.valtavan.telemed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtavan.telemed.event.ProgressVisibilityEvent;
import com.valtavan.telemed.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/** On every network change posts whether the network is now available. */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check runs when the broadcast arrives, so losing the connection posts false and
        // regaining it posts true.
        EventBus.getDefault().post(new ProgressVisibilityEvent(NetworkUtils.isNetworkAvailable(context)));
    }
}
