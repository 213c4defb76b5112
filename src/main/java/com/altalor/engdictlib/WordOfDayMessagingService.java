/*
 * Receives Firebase Cloud Messaging data messages for the word of the day and posts a notification
 * that opens the dictionary's main activity with that word. It then records the word through
 * WordOfDayDBHelper when the index database contains it. onMessageReceived passes the WORD value
 * to sendNotification. That method builds the intent, creates the channel on Android O and later,
 * posts the notification, and then does the lookup. The static subscribe and unsubscribe methods
 * join or leave the wordOfDay topic and write a boolean preference from the task's outcome.
 */
package com.altalor.engdictlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.altalor.engdictlib.db.WordOfDayDBHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

public class WordOfDayMessagingService extends FirebaseMessagingService {

    /**
     * Shared by the builder and the channel created on Android O and later. The two must match, or
     * those versions won't display the notification.
     */
    private static final String CHANNEL= "CHANNEL_ID_1";
    /**
     * A fixed id, so each new word replaces the previous notification instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only messages with a data payload are handled. A missing WORD key passes null on.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCM", "Message data payload: " + remoteMessage.getData());
            sendNotification(remoteMessage.getData().get("WORD"));
        }
    }

    private void sendNotification(String word) {

        Log.i(Utility.TAG, "Alarm Service has started.");

        Resources resources = this.getResources();
        try {
            // The activity is resolved by name at run time, so a missing class raises
            // ClassNotFoundException, which is caught below, and nothing is posted.
            Intent notificationIntent = new Intent(this, Class.forName("com.garrilor.Eng2TelDict.Eng2TelDictActivity"));

            Bundle bundle = new Bundle();
            bundle.putString("WORD", word);
            notificationIntent.putExtras(bundle);

            // NEW_TASK with CLEAR_TASK starts the activity in a fresh task, dropping screens
            // already open, so the activity is launched anew with the WORD extra.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // CANCEL_CURRENT with request code 0 drops any earlier pending intent, so the tap
            // always carries this message's WORD extra. Android 12 requires the mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL);
            builder.setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.notificaion)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.a))
                    .setTicker(resources.getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentTitle("Word of the Day")
                    .setContentText(word);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL, "Word of Day Channel", importance);
                channel.setDescription("Word of the Day");
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.notify(NOTIFICATION_ID, builder.build());
            }
            // Runs only after the notification is posted. The word is stored only when the index
            // finds it, with the first column of the first row as its id. An exception here is
            // caught below after the notification has already gone out.
            IndexDatabaseHelper index = new IndexDatabaseHelper(this);
            Cursor found = index.findWordsIn(Collections.singletonList(word));
            if (found.moveToFirst()) {
                new WordOfDayDBHelper(this).setWordOfDay(found.getLong(0), word);
            }
            found.close();
            index.close();

            Log.i(Utility.TAG, "Notifications sent.");
        }
        catch(ClassNotFoundException exception){
            Log.e(Utility.TAG, "Class not found to send notification");
        }
        catch (SecurityException exception){
            Log.e(Utility.TAG, "Failed to publish the notification due to security exception", exception);
        }
        catch(Exception exception){
            Log.e(Utility.TAG, "Unknown error", exception);
        }
    }

    /**
     * Joins the wordOfDay topic asynchronously and returns at once. The complete listener logs the
     * outcome and stores true for either result. The failure listener, called only when the task
     * fails, stores false.
     */
    public static void subscribe(Context context, final SharedPreferences prefs, final String pref){
        Log.i("Eng2Tel", "Subscribing for word of day");
        FirebaseMessaging.getInstance().subscribeToTopic("wordOfDay")
                .addOnCompleteListener((task) -> {
                    if (!task.isSuccessful()) {
                        Log.d("FCM", "Failed to subscribe to word of Day");
                    }
                    else{
                        Log.d("FCM", "Subscribed to word of Day");
                    }
                    prefs.edit().putBoolean(pref, true).apply();
                })
                .addOnFailureListener((task) -> {
                    prefs.edit().putBoolean(pref, false).apply();
                });
    }

    /**
     * Mirrors subscribe for leaving the topic, with the stored values swapped: the complete
     * listener stores false and the failure listener stores true.
     */
    public static void unsubscribe(Context context, final SharedPreferences prefs, final String pref){
        FirebaseMessaging.getInstance().unsubscribeFromTopic("wordOfDay")
                .addOnCompleteListener((task) -> {
                    if (!task.isSuccessful()) {
                        Log.d("FCM", "Failed to unsubscribe from word of Day");
                    }
                    else{
                        Log.d("FCM", "Unsubscribed from word of Day");
                    }
                    prefs.edit().putBoolean(pref, false).apply();
                })
                .addOnFailureListener((task) -> {
                    prefs.edit().putBoolean(pref, true).apply();
                });
    }

}
