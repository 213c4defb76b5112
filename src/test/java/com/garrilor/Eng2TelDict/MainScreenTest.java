/*
 * Drives the main dictionary screen end to end under Robolectric. Each test starts the screen
 * through AppRunner and waits for the word list to load. It then types, taps or sends intents and
 * checks the list, its header, the meaning dialog and the stores behind them. The helpers read the
 * list past its header views, so a suggestion or not-found header never counts as a word.
 */
package com.garrilor.Eng2TelDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garrilor.Eng2TelDict.AppRunner.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altalor.engdictlib.HistoryDBHelper;
import com.altalor.engdictlib.R;
import com.garrilor.CommonLib.FavouriteDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The screen that the helpers read; start sets it, and so does the last test.
     */
    private Eng2TelDictActivity activity;

    private Eng2TelDictActivity start() throws Exception {
        activity = AppRunner.startMainScreen(AppRunner.launcherIntent()).get();
        return activity;
    }

    private ListView list() {
        return activity.findViewById(R.id.listView1);
    }

    private List<String> listedWords() {
        List<String> words = new ArrayList<>();
        ListView list = list();
        // Header rows come first, so the loop starts after them. Each remaining item is a cursor
        // whose column 1 holds the word.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            words.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        }
        return words;
    }

    private String header() {
        // Null means no header view is shown, as happens for a plain prefix match.
        return list().getHeaderViewsCount() == 0 ? null
                : ((TextView) activity.findViewById(R.id.list_header)).getText().toString();
    }

    private void search(String text, List<String> expected) {
        ((EditText) activity.findViewById(R.id.editText1)).setText(text);
        // The list does not change at once, so the main looper keeps running until the list equals
        // expected; after AppRunner's ten seconds the test fails.
        AppRunner.waitFor(() -> listedWords().equals(expected));
    }

    /** Taps the first row that shows word and returns the meaning dialog. */
    private Dialog open(String word) {
        ListView list = list();
        // List positions include header views; with one header, for example, the first listed word
        // is at position 1.
        int position = list.getHeaderViewsCount() + listedWords().indexOf(word);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // The tap must have shown a dialog, which is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void typingAPrefixListsOnlyTheIndexWordsThatStartWithIt() throws Exception {
        start();
        View spinner = activity.findViewById(R.id.search_spinner);
        ((EditText) activity.findViewById(R.id.editText1)).setText("b");
        AppRunner.waitFor(() -> listedWords().equals(Arrays.asList("beautiful", "book", "business")));
        // When the search is done the spinner becomes INVISIBLE, not GONE.
        AppRunner.waitFor(() -> spinner.getVisibility() == View.INVISIBLE);
        assertNull(header());
    }

    @Test
    public void aMisspellingListsSuggestionsAndNonsenseSaysWordNotFound() throws Exception {
        start();
        search("recieve", Arrays.asList("receive"));
        assertEquals("Word not found! Below are the Suggestions", header());

        ((EditText) activity.findViewById(R.id.editText1)).setText("qqxz");
        // Nonsense gets no suggestions, and the list then has only this one header, not the
        // earlier one as well.
        AppRunner.waitFor(() -> "Word not found!".equals(header()));
        assertEquals(1, list().getHeaderViewsCount());
    }

    @Test
    public void tappingAWordShowsItsMeaningInTheTeluguFontAndRecordsIt() throws Exception {
        start();
        search("run", Arrays.asList("run"));
        Dialog dialog = open("run");

        // The title joins the word and its part of speech in brackets.
        assertEquals("run(v)", text(dialog, R.id.dialog_title_text));
        String meaning = text(dialog, R.id.textView);
        assertTrue(meaning, meaning.startsWith("parugettu, parugu.\n1.  To move fast on foot; run to school.\n2. "));
        // With the preference unset, the meaning shows no Telugu script.
        assertFalse(meaning.contains("పరుగు"));
        // The tap is written to history: a fresh app holds exactly one row after one tap.
        assertEquals(1, new HistoryDBHelper(activity, false).getHistoryList().size());
    }

    @Test
    public void withTheSystemFontTeluguStaysUnicodeAndAVariantOpensItsWord() throws Exception {
        // Written with commit before the screen starts, so the screen sees it from launch.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.launcherContext()).edit()
                .putBoolean("switchTeluguFont", true).commit();
        start();
        search("colo", Arrays.asList("color", "colour"));
        Dialog dialog = open("colour");

        // Tapping the variant opens the entry of the word it stands for, so the title is color's.
        assertEquals("color(n)", text(dialog, R.id.dialog_title_text));
        assertTrue(text(dialog, R.id.textView).startsWith("రంగు, వర్ణము.\n1.  The look of a thing in light; the color of the sky."));
    }

    @Test
    public void theStarSetsAndUnsetsTheFavourite() throws Exception {
        start();
        search("word", Arrays.asList("word"));
        // Favourites are checked in the store itself, by id 16, not by how the star looks.
        FavouriteDBHelper favourites = new FavouriteDBHelper(activity);

        Dialog dialog = open("word");
        // Each tap flips the stored state: the first tap sets it, the second unsets it.
        dialog.findViewById(R.id.btn_dialog_favourite).performClick();
        assertTrue(favourites.isExists(16));
        dialog.findViewById(R.id.btn_dialog_favourite).performClick();
        assertFalse(favourites.isExists(16));

        // Opened again while it is a favourite, the first tap unsets it.
        dialog.findViewById(R.id.btn_dialog_favourite).performClick();
        // Closes the dialog, so open shows a new one for the same word.
        dialog.findViewById(R.id.Button01).performClick();
        open("word").findViewById(R.id.btn_dialog_favourite).performClick();
        assertFalse(favourites.isExists(16));
    }

    @Test
    public void theShareButtonSendsTheWordAndItsMeaning() throws Exception {
        start();
        search("book", Arrays.asList("book"));
        open("book").findViewById(R.id.btn_dialog_title_share).performClick();

        // The share goes through a chooser, with the ACTION_SEND intent carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the word, a newline and the meaning, as ShareData builds it. The shared
        // meaning is in Telugu script even with the default font setting, unlike the shown meaning
        // in the tapping test.
        assertEquals("book\nపుస్తకము, గ్రంథము. A set of printed pages bound together; read a book. పద్దు పుస్తకము",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void afterTheSpeechCheckPassesTheSpeakerButtonSpeaksTheWord() throws Exception {
        start();
        Intent voices = new Intent().putStringArrayListExtra("availableVoices", new ArrayList<>(Arrays.asList("eng-USA")));
        // Acts out a passing voice-data check with one voice; afterwards the screen has a
        // TextToSpeech engine.
        shadowOf(activity).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, voices);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        search("water", Arrays.asList("water"));

        open("water").findViewById(R.id.btn_dialog_voice).performClick();
        assertEquals("water", tts.getLastSpokenText());

        // A second main screen shares the engine: closing it leaves speech working here.
        ActivityController<Eng2TelDictActivity> second = AppRunner.startMainScreen(AppRunner.launcherIntent());
        shadowOf(second.get()).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, voices);
        second.pause().stop().destroy();
        // Cleared, so the next assertion proves a new utterance rather than the earlier one.
        tts.clearLastSpokenText();
        open("water").findViewById(R.id.btn_dialog_voice).performClick();
        assertEquals("water", tts.getLastSpokenText());
    }

    @Test
    public void theMicStartsVoiceSearchAndWithTextClearsIt() throws Exception {
        start();
        View button = activity.findViewById(R.id.clear_or_voice_button);
        // With the field empty, the button asks for speech input.
        button.performClick();
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());

        Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("happy", "hippy")));
        // The recognizer returns two guesses; only the first fills the field and drives the
        // search.
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, results);
        AppRunner.waitFor(() -> listedWords().equals(Arrays.asList("happy")));
        EditText field = activity.findViewById(R.id.editText1);
        assertEquals("happy", field.getText().toString());

        // Now that the field has text, the same button clears it.
        button.performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void startedOnAWordTheAppOpensItsMeaning() throws Exception {
        // The WORD extra carries the word in double quotes; the screen still finds school and
        // opens its meaning without a tap.
        AppRunner.startMainScreen(AppRunner.launcherIntent().putExtra("WORD", "\"school\""));
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("school(n)", text(ShadowDialog.getLatestDialog(), R.id.dialog_title_text));
    }

    @Test
    public void selectedTextOpensItsMeaningAndAnUnknownWordOpensNothing() throws Exception {
        // The intent Android sends when text is selected and this app is picked, aimed at the main
        // activity by class name.
        Intent processText = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .setClassName(AppRunner.launcherContext(), Eng2TelDictActivity.class.getName())
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "friend");
        AppRunner.startMainScreen(processText);
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("friend(n)", text(ShadowDialog.getLatestDialog(), R.id.dialog_title_text));

        // Forgets the first dialog, so the null check below sees only what the second launch
        // showed.
        ShadowDialog.reset();
        // activity is reassigned, so header reads this second screen.
        activity = AppRunner.startMainScreen(AppRunner.launcherIntent().putExtra("WORD", "zzz")).get();
        AppRunner.waitFor(() -> "Word not found!".equals(header()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
