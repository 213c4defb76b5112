/*
 * Checks both routes to a word-of-the-day notification. One is a push message handled by
 * WordOfDayMessagingService. The other is the alarm broadcast, which leads to NotificationService
 * being started. Notifications are read through Robolectric's shadow notification manager, and
 * their title, text, channel and immutable content intent are checked. For the push, the intent is
 * also sent and the main screen is started from it so the word's dialog opens. The alarm route
 * must post only while the wordOfDayKey preference is true.
 */
package com.garrilor.Eng2TelDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.altalor.engdictlib.AlarmReceiver;
import com.altalor.engdictlib.IndexDatabaseHelper;
import com.altalor.engdictlib.NotificationService;
import com.altalor.engdictlib.R;
import com.altalor.engdictlib.WordOfDayMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WordOfDayNotificationTest {

    /**
     * One context serves the services, the preferences and the notification manager, so they all
     * share one application state.
     */
    private final Context context = AppRunner.launcherContext();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null", so a bad notification fails the
        // equality check instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void aPushedWordIsNotifiedAndItsTapOpensTheDictionaryOnIt() throws Exception {
        WordOfDayMessagingService service = Robolectric.buildService(WordOfDayMessagingService.class).create().get();
        // A message with no WORD data must post nothing.
        service.onMessageReceived(new RemoteMessage.Builder("wordOfDay").build());
        assertEquals(0, notifications().size());

        service.onMessageReceived(new RemoteMessage.Builder("wordOfDay").addData("WORD", "language").build());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Word of the Day", text(notification, Notification.EXTRA_TITLE));
        assertEquals("language", text(notification, Notification.EXTRA_TEXT));
        assertEquals("CHANNEL_ID_1", notification.getChannelId());
        // Android 12 refuses a PendingIntent that states no mutability.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // Sending the intent only records the activity start on the application, so the next line
        // launches the main screen with that recorded intent.
        notification.contentIntent.send();
        AppRunner.startMainScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The word's dialog opens once the main screen has handled the intent, so the test waits
        // for it to appear.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("language(n)", AppRunner.text(ShadowDialog.getLatestDialog(), R.id.dialog_title_text));
    }

    /** Sends the alarm's broadcast and runs the service that it starts, as Android does. */
    private void alarm() {
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        // Idling the looper delivers the broadcast, and AlarmReceiver then asks for
        // NotificationService to be started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // same intent and delivers one start command with start id 1.
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        // The test waits until the latest wake lock is no longer held, and only then do the
        // callers read the notifications.
        AppRunner.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theAlarmPostsARandomIndexWordOnlyWhenTheSettingIsOn() {
        // commit writes synchronously, so the service sees the new value on the next alarm.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("wordOfDayKey", false).commit();
        alarm();
        assertEquals(0, notifications().size());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("wordOfDayKey", true).commit();
        alarm();
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Word of the Day", text(notification, Notification.EXTRA_TITLE));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        String word = text(notification, Notification.EXTRA_TEXT);
        // The posted word must match exactly one entry in the index database, which shows it was
        // drawn from the index words.
        assertEquals(1, new IndexDatabaseHelper(context).findWordsIn(Collections.singletonList(word)).getCount());
    }
}
