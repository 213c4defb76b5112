/*
 * Drives the dictionary's screens under Robolectric the way a user would. It looks words up on the
 * main screen, opens the history, favourites, word-of-the-day and settings screens from its menu,
 * and checks what their lists and dialogs show. The helpers share the mainScreen controller and
 * the main field, so startMain must run before any helper that touches main. After a settings
 * change recreates the main screen, followMain must run again to pick up the new instance. The
 * rows helper builds each adapter row to read the text a user would see.
 */
package com.garrilor.Eng2TelDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garrilor.Eng2TelDict.AppRunner.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altalor.engdictlib.HistoryDBHelper;
import com.altalor.engdictlib.R;
import com.altalor.engdictlib.WordOfDayMessagingService;
import com.altalor.engdictlib.db.History;
import com.altalor.engdictlib.db.WordOfDayDBHelper;
import com.garrilor.CommonLib.FavouriteDBHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The controller is kept, not just the activity, so that followMain can fetch the new instance
     * after the main screen is recreated.
     */
    private ActivityController<Eng2TelDictActivity> mainScreen;
    private Eng2TelDictActivity main;

    /**
     * Sets both mainScreen and main; every test that uses lookUp or openFromMenu calls this first.
     */
    private void startMain() throws Exception {
        mainScreen = AppRunner.startMainScreen(AppRunner.launcherIntent());
        main = mainScreen.get();
    }

    /** Follows the main screen when it has been recreated, and waits for its word list. */
    private void followMain() {
        main = mainScreen.get();
        // A progress bar that has gone away is taken as the sign that the recreated screen has
        // loaded its word list.
        AppRunner.waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** Picks a menu item of the main screen and starts the screen that it asks for. */
    private <T extends android.app.Activity> T openFromMenu(int item) throws Exception {
        // clickMenuItem only records the intent the menu asks for, so the next line has to launch
        // it explicitly.
        shadowOf(main).clickMenuItem(item);
        // T is inferred from the caller's variable, so a menu item that opens another screen fails
        // with a ClassCastException at the assignment.
        return AppRunner.<T>start(shadowOf(main).getNextStartedActivity()).get();
    }

    /** Looks word up on the main screen and closes the dialog. */
    private Dialog lookUp(String word) {
        ((EditText) main.findViewById(R.id.editText1)).setText(word);
        ListView list = main.findViewById(R.id.listView1);
        // Waits until the filtered list's first row holds exactly this word in column 1. Otherwise
        // the click could land on a stale row left over from the previous search.
        AppRunner.waitFor(() -> list.getCount() > 0 && word.equals(((Cursor) list.getItemAtPosition(0)).getString(1)));
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        // Returns the dialog that the click opened; callers either dismiss it or press its
        // buttons.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes any AdapterView, so it serves both the ListViews and the word-of-the-day grid.
     */
    private static List<String> rows(AdapterView<?> view, int textId) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build each row afresh, even for
            // rows that are off screen.
            View row = adapter.getView(i, null, view);
            rows.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    @Test
    public void historyListsPastLookupsNewestFirstAndShowsTheirStoredMeaning() throws Exception {
        startMain();
        lookUp("apple").dismiss();
        // The pause keeps the two lookups from sharing a millisecond, so their newest-first order
        // is certain.
        Thread.sleep(5);
        lookUp("house").dismiss();

        Eng2TelHistoryActivity history = openFromMenu(R.id.history);
        ListView list = history.findViewById(R.id.historylist);
        assertEquals(List.of("house", "apple"), rows(list, R.id.history_word));

        // Position 1 is "apple", the older lookup, because the list shows "house" first.
        list.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("apple", text(dialog, R.id.dialog_title_text));
        assertTrue(text(dialog, R.id.textView).contains("an apple a day"));
        // The history dialog hides the star button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_favourite).getVisibility());
    }

    @Test
    public void historyKeepsTheNewest200Lookups() {
        HistoryDBHelper history = new HistoryDBHelper(AppRunner.launcherContext(), true);
        // Inserts 202 entries with times 1 to 202. With a cap of 200, times 1 and 2 are dropped,
        // so the kept list runs from word202 down to word3.
        for (long time = 1; time <= 202; time++) {
            history.insert(new History(time, "word" + time, "meaning"));
        }
        List<History> kept = history.getHistoryList();
        assertEquals(200, kept.size());
        assertEquals("word202", kept.get(0).getWord());
        assertEquals("word3", kept.get(199).getWord());
    }

    @Test
    public void favouritesListSavedWordsAndDropOneThatIsUnstarred() throws Exception {
        startMain();
        Dialog dialog = lookUp("apple");
        // Stars "apple" from the lookup dialog, which saves it to the favourites store.
        dialog.findViewById(R.id.btn_dialog_favourite).performClick();
        dialog.dismiss();

        Eng2TelFavouriteActivity favourites = openFromMenu(R.id.favourite);
        ListView list = favourites.findViewById(R.id.historylist);
        assertEquals(List.of("apple"), rows(list, R.id.history_word));

        // Uses id 1 for "apple", the same id that the isExists(1) checks in the clearing test rely
        // on.
        list.performItemClick(null, 0, 1);
        dialog = ShadowDialog.getLatestDialog();
        // Unlike the history dialog, the favourites dialog title carries the part of speech.
        assertEquals("apple(n)", text(dialog, R.id.dialog_title_text));
        // Unstars the word, then Button01 closes the dialog. The list must then refresh to empty
        // and show its empty view.
        dialog.findViewById(R.id.btn_dialog_favourite).performClick();
        dialog.findViewById(R.id.Button01).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void wordOfDayScreenListsTheWordsOfTheLast30DaysNewestFirst() throws Exception {
        WordOfDayMessagingService service = Robolectric.buildService(WordOfDayMessagingService.class).create().get();
        ContentValues old = new ContentValues();
        // This entry is 31 days old, outside the 30-day window, so "water" must not be listed.
        old.put("_id", System.currentTimeMillis() - Duration.ofDays(31).toMillis());
        old.put("word", "water");
        old.put("wordindex", 15);
        new WordOfDayDBHelper(service).getWritableDatabase().insert("wordofday", null, old);
        service.onMessageReceived(new RemoteMessage.Builder("wordOfDay").addData("WORD", "happy").build());
        Thread.sleep(5);
        // The pushes arrive as "happy" then "school", so the newest-first grid shows "school"
        // first.
        service.onMessageReceived(new RemoteMessage.Builder("wordOfDay").addData("WORD", "school").build());

        startMain();
        Eng2TelWordOfDayActivity wordOfDay = openFromMenu(R.id.wordOfDay);
        AdapterView<?> grid = wordOfDay.findViewById(R.id.wordOfDayGrid);
        assertEquals(List.of("school", "happy"), rows(grid, R.id.word_of_day_word));

        // Position 1 is "happy".
        grid.performItemClick(null, 1, 1);
        assertEquals("happy(adj)", text(ShadowDialog.getLatestDialog(), R.id.dialog_title_text));
    }

    /** Taps the preference with the given title on the settings screen. */
    private static void tap(PreferenceActivity settings, String title) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf turns a null title into "null", so the loop can compare it without a
            // NullPointerException.
            if (title.equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                // Idling the main looper runs the work the click posted, such as showing the
                // preference's dialog, before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if no preference has this title.
        throw new AssertionError("No preference " + title);
    }

    /** Taps the preference and answers its dialog with button. */
    private static void answer(PreferenceActivity settings, String title, int button) {
        tap(settings, title);
        // The latest alert dialog is the one that tap just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsChangeTheThemeAndTheTeluguFont() throws Exception {
        startMain();
        PreferenceActivity settings = openFromMenu(R.id.settings);
        // Changing this setting recreates the main screen, hence the followMain call. The meaning
        // must then begin with Telugu script itself.
        tap(settings, "System Telugu font");
        followMain();
        Dialog dialog = lookUp("run");
        assertTrue(text(dialog, R.id.textView).startsWith("పరుగెత్తు"));

        tap(settings, "Theme");
        // Picks the second theme entry, which the assertion below expects to be the light style.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        followMain();
        assertEquals(R.style.light, (int) shadowOf(main).callGetThemeResId());
    }

    @Test
    public void clearingHistoryAndFavouritesEmptiesThemOnlyWhenConfirmed() throws Exception {
        startMain();
        // Looking up "apple" adds a history row, and the star makes it favourite id 1. The dialog
        // is left open.
        lookUp("apple").findViewById(R.id.btn_dialog_favourite).performClick();
        PreferenceActivity settings = openFromMenu(R.id.settings);
        HistoryDBHelper history = new HistoryDBHelper(main, false);
        FavouriteDBHelper favourites = new FavouriteDBHelper(main);

        // Both dialogs are cancelled first, so both stores must keep their entries.
        answer(settings, "Clear history", AlertDialog.BUTTON_NEGATIVE);
        answer(settings, "Clear favourites", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, history.getHistoryList().size());
        assertTrue(favourites.isExists(1));

        // Confirming one clear must empty only its own store; favourites stay until their own
        // clear is confirmed.
        answer(settings, "Clear history", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, history.getHistoryList().size());
        assertTrue(favourites.isExists(1));
        answer(settings, "Clear favourites", AlertDialog.BUTTON_POSITIVE);
        assertFalse(favourites.isExists(1));
    }

    @Test
    public void rateAppOpensTheMarketListingOrSaysItFailed() throws Exception {
        startMain();
        shadowOf(main).clickMenuItem(R.id.rateapp);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The listing URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=com.garrilor.Eng2TelDict"), market.getData());

        // With no store on the device, Android refuses the intent.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.rateapp);
        assertEquals("Error failed to open!", ShadowToast.getTextOfLatestToast());
    }
}
