/*
 * On a broadcast whose action equals ACTION_CLOSE_MODAL, posts a new PFCloseModalEvent on the
 * default EventBus; a null intent or any other action is ignored.
 */
package com.telvivo.sdk.android.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvivo.sdk.android.model.ResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Receives the "com.telvivo.sdk.android.closemodal" broadcast and asks the modal activity to
 * close through a PFCloseModalEvent.
 */
public class PFCloseModalBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_CLOSE_MODAL = "com.telvivo.sdk.android.closemodal";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked here as well, so the receiver stays inert if it is registered for
        // other actions too.
        if (intent != null && ACTION_CLOSE_MODAL.equals(intent.getAction())) {
            EventBus.getDefault().post(new ResultEvent.PFCloseModalEvent());
        }
    }
}
