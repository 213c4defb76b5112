package com.altalor.engdictlib;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Starts NotificationService for the word of the day, holding a wake lock until the service calls
 * completeWakefulIntent.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, NotificationService.class));
    }
}
