package com.dralerix.android.routewarrior.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dralerix.android.routewarrior.receivers.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Runs on a worker thread, once per intent from GcmBroadcastReceiver. Its only lasting effect is
 * releasing that receiver's wake lock.
 */
public class GcmIntentService extends IntentService {
    public GcmIntentService() {  super("GCM Intent Service");  }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // Equality with MESSAGE_TYPE_MESSAGE already excludes the SEND_ERROR and DELETED types.
        if (!extras.isEmpty()  // has effect of unparcelling Bundle
                && !GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            // Received messages are not handled here.
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
