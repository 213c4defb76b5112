package com.altalor.engdictlib;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.altalor.engdictlib.db.WordOfDayDBHelper;

/**
 * Helps in showing the notification in system bar
 * 
 */
public class NotificationService extends IntentService {

	/**
	 * A fixed id makes each new word replace the previous notification instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;

	public NotificationService() {
		super("Notification Service");
	}

	/**
	 * Receives the alarm receiving command and performs the show notification
	 * logic
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		sendNotification(this.getApplicationContext());
		// Releases the wake lock held by the AlarmReceiver
		AlarmReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Send the notification to system bar
	 * 
	 * @param context
	 *            context used to read preferences, resources and the word
	 *            database
	 */
	private void sendNotification(Context context) {
		Log.i("ENG2TELDICT", "Alarm Service has started.");
		IndexDatabaseHelper db = null;
		Resources res = context.getResources();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Enabled by default when the preference was never set.
		boolean wordOfDayEnabled = prefs.getBoolean(res
				.getString(R.string.wordOfDayKey), true);
		if (wordOfDayEnabled) {
			Log.i("Eng2TelDict", context.getApplicationContext()
					.getClass().getSimpleName());
			try {
				// The activity is looked up by name at runtime; if that class is absent, the
				// ClassNotFoundException below is logged and nothing is shown.
				Intent intent = new Intent(context, Class
						.forName("com.garrilor.Eng2TelDict.Eng2TelDictActivity"));
				db = new IndexDatabaseHelper(context);

				Cursor wordCursor = db.getRandomWords(10);
				if (wordCursor != null && wordCursor.getCount() >= 0) {

					String wordOfTheDay = wordCursor.getString(1);
					Bundle bundle = new Bundle();
					bundle.putString("WORD", wordOfTheDay);
					intent.putExtras(bundle);
					// NEW_TASK is required when starting an activity from a non-activity context;
					// CLEAR_TASK makes it open in a fresh task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this request code,
					// so the tap carries this run's WORD extra rather than an older one. Android 12
					// requires the mutability flag.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notificaion)
							.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.a))
							.setTicker(res.getString(R.string.app_name))
							.setAutoCancel(true).setContentTitle("Word of the Day")
							.setContentText(wordOfTheDay);

					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(NOTIFICATION_ID,
							builder.build());
					new WordOfDayDBHelper(context).setWordOfDay(wordCursor.getLong(0), wordOfTheDay);
					wordCursor.close();
					Log.i("ENG2TELDICT", "Notifications sent.");
				}
			} catch (ClassNotFoundException cnfe) {
				Log.e("ENG2TELDICT", "Class not found to send notification");
			} catch (SecurityException se) {
				Log.e("ENG2TELDICT", "Failed to publish the notification due to security exception", se);
			} catch (Exception e) {
				Log.e("ENG2TELDICT", "Unknown error", e);
			} finally {
				// db stays null if construction failed, and is closed on every other path.
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
