/*
 * Runs a dictionary search screen that subclasses extend by supplying the intents behind four menu
 * items. onCreate builds the views and starts LoadCacheTask, which opens the index, history and
 * favourites helpers, copies the bundled Access dictionary to disk when needed, and opens its
 * "eng2te" table through Jackcess. onPostExecute then attaches a filtering cursor adapter and the
 * text watcher, so each keystroke runs an index query, falls back to WordSuggester suggestions,
 * and posts PostRunQueryOperation back to the UI thread. Clicking a row shows a meaning dialog and
 * records history, and onFilterComplete opens the first row when it matches a word passed in by an
 * intent. The class also handles in-app updates, the word-of-day subscription and preference
 * changes.
 */
package com.altalor.engdictlib;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.altalor.engdictlib.db.History;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.garrilor.CommonLib.FavouriteDBHelper;

import altalor.com.admobads_manager.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is itself the list click listener, text watcher, button click listener, filter
 * listener and preference listener, so every callback below works on the shared fields directly.
 */
public abstract class AbstractDictActivity extends SpeakerAppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener,
        Filter.FilterListener, SharedPreferences.OnSharedPreferenceChangeListener {

    public static final int INDEX_DB_VERSION = 16;
    /**
     * Compared with the "DB Version" value in the activity's private preferences. A mismatch makes
     * LoadCacheTask copy the dictionary asset again, so changing it forces a fresh copy on the
     * next launch.
     */
    private static final int DB_VERSION = 124;
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    /**
     * advanceClickCounter resets the counter to 0 once it goes above this value, so the counter
     * cycles through 0 to 4.
     */
    private static final int CLICK_COUNT_THRESHOLD = 4;
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to tell update results
     * apart from others.
     */
    private static final int REQUEST_CODE_UPDATE = 2345;
    /**
     * Stays null until LoadCacheTask opens it, and stays null if the copy or the open fails.
     * onItemClick passes it to Utility.findMeaning, and onDestroy closes its database.
     */
    private Table table;
    /**
     * Null until onPostExecute builds it, which is why onTextChanged and onConfigurationChanged
     * check it before use.
     */
    private SimpleCursorAdapter wordList;
    /**
     * Created on the LoadCacheTask worker thread together with the favourites and index helpers,
     * and closed in onDestroy.
     */
    private HistoryDBHelper historyDBHelper;
    private Dialog dialog;
    private ListView lv;
    private EditText editText;
    private ImageView searchSpinner;
    private ViewGroup listViewHeader;
    private TextView listHeaderText;
    private ImageButton voiceInputButton;
    private Animation spinnerAnimation;
    private ProgressBar progressBar;
    private AdManager admanager;
    /**
     * Set from the WORD extra or from selected text. It decides which initial cursor LoadCacheTask
     * loads, is typed into the search box after loading, and is cleared once onFilterComplete
     * opens a matching row.
     */
    private String initialSearchWord = "";
    /**
     * Mirrors the font preference and is passed to populateTextView each time a meaning is shown.
     */
    private boolean useSystemFont;
    private FavouriteDBHelper favouriteDBHelper;
    private IndexDatabaseHelper indexDatabaseHelper;
    /**
     * Restored from and saved to the "ClickCounter" activity preference. It advances on each
     * dialog cancel.
     */
    private int clickCounter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppUpdateManager appUpdateManager;

    /**
     * Registered only in onCreate. It is unregistered when the install reaches INSTALLED and again
     * in onStop.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    private final ActivityResultLauncher<Intent> voiceRecognitionResult =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Cancelled or failed recognition leaves the search text unchanged.
                            if (result.getResultCode() == RESULT_OK) {

                                ArrayList<String> matches = result.getData()
                                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                                // Setting the text fires onTextChanged, which filters the list for
                                // the spoken phrase.
                                editText.setText(matches.get(0));
                            }
                        }
                    });

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.main);


        // From Android 13 the app must hold POST_NOTIFICATIONS at runtime to post notifications.
        // The result of this request is not handled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1);
            }
        }

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Create a listener to track request state updates.
        installStateUpdatedListener = state -> {
            // DOWNLOADED offers the restart snackbar and INSTALLED drops the listener. Every other
            // status, such as a pending or downloading state, shows a toast with the numeric
            // status.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                removeInstallStateUpdateListener();
            } else {
                Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
            }
        };
        // Before starting an update, register a listener for updates.
        appUpdateManager.registerListener(installStateUpdatedListener);

        progressBar = findViewById(R.id.progressBar);
        editText = findViewById(R.id.editText1);
        Thread.currentThread().setContextClassLoader(Database.class.getClassLoader());

        lv = findViewById(R.id.listView1);
        lv.setOnItemClickListener(this);

        searchSpinner = findViewById(R.id.search_spinner);

        spinnerAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
        searchSpinner.clearAnimation();
        searchSpinner.setVisibility(View.INVISIBLE);

        // The builder is used in onItemClick to render each meaning into the dialog.
        textViewBuilder = createTextViewBuilder();

        voiceInputButton = findViewById(R.id.clear_or_voice_button);

        if (voiceInputButton != null) {
            voiceInputButton.setOnClickListener(this);
        }
        // Sets the icon and the tag that onClick reads, so it must run before the button can be
        // clicked.
        displayImageButton();
        Intent intent = this.getIntent();
        // The WORD extra is ignored when the task was relaunched from recents, so reopening from
        // there does not repeat the old lookup. Double quotes are stripped, for example "\"run\""
        // becomes "run".
        if (intent != null && intent.hasExtra("WORD") && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            initialSearchWord = intent.getExtras().getString("WORD", "");
            initialSearchWord = initialSearchWord.replaceAll("\"", "");
        }

        // EXTRA_PROCESS_TEXT comes from the text selection menu on API 23 and later. It is read
        // after WORD, so it wins when both are present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CharSequence charSequence = Objects.requireNonNull(getIntent()).getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

            if (charSequence != null) {
                initialSearchWord = charSequence.toString();
            }
        }


        checkUpdate();
        admanager = new AdManager(this, findViewById(R.id.adView));
        admanager.loadBanner();

        // Typing does nothing until this task's onPostExecute adds the text watcher and the
        // adapter.
        new LoadCacheTask(this).execute();

        // Registers for word of the day notification.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Resources resources = getResources();
        String wordOfTheDayKey = resources.getString(R.string.wordOfDayKey);
        // Subscribe on first launch, when the preference has not been set yet.
        if (!sharedPreferences.contains(wordOfTheDayKey)) {
            WordOfDayMessagingService.subscribe(this, sharedPreferences, wordOfTheDayKey);
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        useSystemFont = sharedPreferences.getBoolean(resources.getString(R.string.switchTeluguFont), false);

        // The activity-private preferences hold "ClickCounter" and "DB Version", separate from the
        // default shared preferences used for settings.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        clickCounter = preferences.getInt("ClickCounter", 0);

        // Inflated against the list for its layout parameters but not attached.
        // PostRunQueryOperation adds and removes it.
        listViewHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.main_list_header, lv, false);
        listHeaderText = listViewHeader.findViewById(R.id.list_header);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    private void checkUpdate() {
        // Starts the immediate update flow only when an update is available and that type is
        // allowed. Otherwise, if a download has already finished, it offers the restart snackbar.
        // The flow's outcome arrives in onActivityResult under REQUEST_CODE_UPDATE.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, AbstractDictActivity.this, REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    // A failure to launch the flow is only printed, and the app continues on the
                    // current version.
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel and success only show a toast. Any other result code also calls checkUpdate
        // again, so the immediate flow is offered once more.
        if (requestCode == REQUEST_CODE_UPDATE) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }

    }


    /**
     * The snackbar stays until the user acts, and tapping Install calls completeUpdate to install
     * the downloaded update.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content).getRootView(),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_purple));
        snackbar.show();

    }

    /**
     * Removes the install state listener from the update manager.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Registration happens only in onCreate, so after onStop no install state callbacks arrive
        // until the activity is created again.
        removeInstallStateUpdateListener();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again and the text is cleared. The existing adapter, which may
        // still be null if loading has not finished, is reattached to the new list, and the new
        // progress bar is hidden once it has loaded. The listener must be added again because the
        // EditText is new.
        setContentView(R.layout.main);
        progressBar = findViewById(R.id.progressBar);
        // The adapter and progress bar come from different inflations, so the new bar is hidden
        // here only when loading has already finished.
        if (wordList != null) progressBar.setVisibility(View.GONE);
        editText = findViewById(R.id.editText1);
        editText.setText("");
        lv = findViewById(R.id.listView1);
        searchSpinner = findViewById(R.id.search_spinner);
        voiceInputButton = findViewById(R.id.clear_or_voice_button);
        if (voiceInputButton != null) {
            voiceInputButton.setOnClickListener(this);
        }
        spinnerAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
        searchSpinner.clearAnimation();
        searchSpinner.setVisibility(View.INVISIBLE);
        voiceInputButton.setVisibility(View.VISIBLE);
        displayImageButton();
        // Added after the text is cleared, so clearing the new EditText does not run
        // onTextChanged.
        editText.addTextChangedListener(this);
        lv.setAdapter(wordList);
        lv.setOnItemClickListener(this);
        lv.setTextFilterEnabled(true);
    }

    /**
     * Close database when activity destroyed.
     */
    @Override
    public void onDestroy() {
        if (admanager != null) {
            // The banner is closed before super.onDestroy runs.
            admanager.closeBanner();
        }
        super.onDestroy();
        SharedPreferences.Editor prefsEditor = getPreferences(MODE_PRIVATE).edit();
        // The counter is saved here with apply, which writes asynchronously. It is restored in
        // onCreate.
        prefsEditor.putInt("ClickCounter", clickCounter);
        prefsEditor.apply();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (historyDBHelper != null) {
            historyDBHelper.close();
        }
        if (favouriteDBHelper != null) {
            favouriteDBHelper.close();
        }
        if (indexDatabaseHelper != null) {
            indexDatabaseHelper.close();
        }
        // Closing the table's Database releases the copied dictionary file. A failure is only
        // logged.
        if (table != null) {
            try {
                table.getDatabase().close();
            } catch (IOException e) {
                Log.w("Eng2Tel", "Failed to close database", e);
            }
        }
    }

    private void advanceClickCounter() {
        // For example, a counter of 4 becomes 5, which is above the threshold, so it resets to 0.
        clickCounter++;
        if (clickCounter > CLICK_COUNT_THRESHOLD) {
            clickCounter = 0;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while starting an activity, for example when no app handles the intent a
        // subclass returned, becomes a short toast.
        try {
            // Handle item selection
            if (item.getItemId() == R.id.settings) {
                Intent myIntent = new Intent(this, PreferencesActivity.class);
                startActivity(myIntent);
            } else if (item.getItemId() == R.id.history) {
                startActivity(getHistoryIntent());
            } else if (item.getItemId() == R.id.favourite) {
                startActivity(getFavouriteIntent());
            } else if (item.getItemId() == R.id.rateapp) {
                startActivity(getRateAppIntent());
            } else if (item.getItemId() == R.id.wordOfDay) {
                startActivity(getWordOfDayIntent());
            }
        } catch (Exception e) {
            Toast.makeText(AbstractDictActivity.this, "Error failed to open!", Toast.LENGTH_SHORT).show();
        }
        // The superclass result is ignored, and every item is reported as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_or_voice_button) {
            // The tag is set by displayImageButton: "clearText" while there is text, otherwise the
            // button starts voice input.
            if (view.getTag().equals("clearText")) {
                editText.setText("");
            } else {
                startVoiceRecognitionActivity();
            }
        }
    }

    private void startVoiceRecognitionActivity() {
        try {
            // Any exception here, including when launch finds no activity for the intent, shows a
            // dialog instead of crashing.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
            voiceRecognitionResult.launch(intent);
        } catch (Exception e) {
            Utility.showMessageDialog(this, "Voice recognition error", "Error initializing voice recognition intent.");
        }

    }

    @Override
    public void onFilterComplete(int count) {
        // Called on the UI thread after each filter pass. It only acts while initialSearchWord is
        // set.
        Cursor cursor = wordList.getCursor();

        if (!initialSearchWord.isEmpty() && cursor != null && cursor.getCount() > 0) {
            String searchWord = initialSearchWord.trim();
            cursor.moveToFirst();
            String foundWord = cursor.getString(1);
            // For example, an initial word "Run " trims to "Run". A first row whose column 1 is
            // "run" matches ignoring case, so row 0 is clicked and the word is cleared, and later
            // filters do not reopen it. Without a match the word stays set and later results are
            // still checked.
            boolean matchFound = searchWord.equalsIgnoreCase(foundWord);

            if (matchFound) {
                lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
                initialSearchWord = "";
            }
        }
    }

    /**
     * Each menu item starts the intent its subclass returns. onOptionsItemSelected catches any
     * failure to start one.
     */
    protected abstract Intent getFavouriteIntent();
    protected abstract Intent getHistoryIntent();
    protected abstract Intent getRateAppIntent();
    protected abstract Intent getWordOfDayIntent();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Resources resources = getResources();

        // The default here is true, so a missing value subscribes.
        if (key.equals(resources.getString(R.string.wordOfDayKey))) {
            String wordOfTheDayKey = resources.getString(R.string.wordOfDayKey);
            if (sharedPreferences.getBoolean(wordOfTheDayKey, true)) {
                WordOfDayMessagingService.subscribe(this, sharedPreferences, wordOfTheDayKey);
            } else {
                WordOfDayMessagingService.unsubscribe(this, sharedPreferences, wordOfTheDayKey);
            }
        } else if (key.equals(resources.getString(R.string.themeChooserKey))) {

            // recreate rebuilds the activity, so the new theme reaches every view.
            ThemeUtil.applyTheme(this);
            recreate();
        } else if (key.equals(resources.getString(R.string.switchTeluguFont))) {
            // Only affects meanings shown after the change.
            useSystemFont = sharedPreferences.getBoolean(resources.getString(R.string.switchTeluguFont), false);
        }
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        dialog = Utility.initDialog(this);
        TextView titleText = dialog.findViewById(R.id.dialog_title_text);
        titleText.setSingleLine(false);
        Button close = dialog.findViewById(R.id.Button01);
        Cursor cursor = getCursor(parent, pos);
        // Read before the cursor may be closed a few steps later.
        final String word = cursor.getString(1);
        dialog.setCancelable(true);
        TextView textView = dialog.findViewById(R.id.textView);
        final long wordId;
        try {
            // Column 0 is the word id. It is read as an int and widened to long. A cursor of its
            // own, from findWord, is closed once read.
            wordId = cursor.getInt(0);
            if (cursor != parent.getItemAtPosition(pos)) cursor.close();
            // The pair's first value becomes the dialog title and the second becomes the meaning
            // body.
            Pair<String, String> result = Utility.findMeaning(wordId, table, word);
            String meaning = result.second;
            titleText.setText(result.first);
            textViewBuilder.populateTextView(textView, meaning, useSystemFont);
            // Every open adds a history row stamped with the current time, even for a word already
            // in history.
            History history = new History(System.currentTimeMillis(), word, meaning);
            historyDBHelper.insert(history);
            ImageButton shareBtn = dialog.findViewById(R.id.btn_dialog_title_share);
            shareBtn.setOnClickListener(new ShareData(word, meaning));
            Bundle bundle = new Bundle();
            bundle.putString("content", word);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        ImageButton star = dialog.findViewById(R.id.btn_dialog_favourite);
        // wordId is final so the lambda can capture it.
        star.setOnClickListener(v -> Utility.setFavouriteIndex(v, wordId, word, favouriteDBHelper));
        // The star is only switched to its on image here, and the tag records which drawable is
        // shown.
        if (favouriteDBHelper.isExists(wordId)) {
            star.setImageResource(android.R.drawable.btn_star_big_on);
            star.setTag(android.R.drawable.btn_star_big_on);
        }

        Utility.enableVoiceButton(dialog, word, getSpeaker());

        close.setOnClickListener(v -> dialog.cancel());

        dialog.setCancelable(true);

        // cancel is used by the close button, back and touches outside, so each of them advances
        // the counter.
        dialog.setOnCancelListener(dialog -> advanceClickCounter());

        dialog.show();
    }

    private Cursor getCursor(AdapterView<?> parent, int pos) {
        // A negative id in column 0 marks an index row. Its column 2 is passed to findWord, which
        // returns a separate cursor that onItemClick closes once it is read. For example, a row
        // (-1, "x", 42) resolves through findWord(42).
        Cursor cursor = (Cursor) parent.getItemAtPosition(pos);
        if (cursor.getInt(0) < 0) {
            int idx = cursor.getInt(2);
            cursor = indexDatabaseHelper.findWord(idx);
        }
        return cursor;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the icon and tag always match whether the box is empty.
        displayImageButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence search, int start, int before, int count) {
        Filter filter;
        // Empty text runs no filter, so the list keeps its last results. The spinner and hidden
        // voice button stay that way until PostRunQueryOperation restores them.
        if (editText.length() > 0) {
            searchSpinner.startAnimation(spinnerAnimation);
            searchSpinner.setVisibility(View.VISIBLE);
            voiceInputButton.setVisibility(View.INVISIBLE);
            if (wordList != null) {
                filter = wordList.getFilter();
                if (filter != null) {
                    // The filter queries on a worker thread and reports back through
                    // onFilterComplete on this object. Leading and trailing spaces are trimmed
                    // first.
                    filter.filter(editText.getText().toString().trim(), this);
                }
            }
        }
    }

    private void displayImageButton() {
        //shows a voice icon when the search text is blank, else it changes to clear text icon.
        if (editText.getText().length() > 0) {
            // onClick checks the tag, not the icon.
            voiceInputButton.setImageResource(android.R.drawable.ic_delete);
            voiceInputButton.setTag("clearText");
        } else {
            voiceInputButton.setImageResource(android.R.drawable.ic_btn_speak_now);
            voiceInputButton.setTag("speakInput");
        }
    }

    /**
     * A non-static inner class, so it writes the activity's fields directly. doInBackground runs
     * on a worker thread and onPostExecute runs on the UI thread. The steps run in order: index,
     * history and favourites, dictionary copy, then table open.
     */
    class LoadCacheTask extends AsyncTask<Void, Integer, Cursor> {

        private final Context context;

        public LoadCacheTask(Context context) {
            this.context = context;
        }

        @Override
        protected Cursor doInBackground(Void... arg0) {

            Cursor cursor = null;
            try {
                indexDatabaseHelper = new IndexDatabaseHelper(context);
                // Without an initial word, 500 random words fill the list. Otherwise getWords(10)
                // gives a short list that the initial word's filter soon replaces.
                if (initialSearchWord.isEmpty()) {
                    cursor = indexDatabaseHelper.getRandomWords(500);
                } else {
                    cursor = indexDatabaseHelper.getWords(10);
                }

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, "Error failed to read index database.", Toast.LENGTH_LONG).show());
                // finish only requests closing the activity, so the rest of doInBackground still
                // runs.
                finish();
            }

            try {
                historyDBHelper = new HistoryDBHelper(context, true);
                favouriteDBHelper = new FavouriteDBHelper(context);
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(context, "Error failed to read history database.", Toast.LENGTH_LONG).show());
                finish();
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            try {
                File file = new File(Utility.getDictFile(getBaseContext()));
                // The copy runs when the stored version differs or the file is gone. For example,
                // a fresh install has no stored value, so 0 differs from DB_VERSION. The version
                // is saved with commit only after exportDBFile returns, so a failed copy is
                // retried on the next launch.
                if (prefs.getInt("DB Version", 0) != DB_VERSION || !file.exists()) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    Log.d("Eng2Tel", "Started copying file...");

                    exportDBFile();
                    Log.d("Eng2Tel", "Done file copy");
                    prefsEditor.putInt("DB Version", DB_VERSION);
                    prefsEditor.commit();

                }
            } catch (Exception e) {
                errormsg = "Failed to read external Storage," +
                        "Storage Status:" + Environment.getExternalStorageState();
                // Returning here skips opening the table, so it stays null and meanings cannot be
                // looked up.
                return cursor;
            }
            try {
                // The null check keeps a table that is already open.
                if (table == null)
                    table = DatabaseBuilder.open(new File(Utility.getDictFile(getBaseContext()))).getTable("eng2te");
            } catch (Exception e) {
                errormsg = "Error opening Database";
            }


            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // Column "name" is shown in each row.
            wordList = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, cursor, new String[]{"name"},
                    new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            // Runs on the filter's worker thread. An empty constraint returns null, so the adapter
            // gets no cursor. Otherwise it tries the index first and then words from
            // WordSuggester.
            wordList.setFilterQueryProvider(constraint -> {
                if (TextUtils.isEmpty(constraint)) {

                    return null;
                }
                Cursor idx = null;
                boolean noWordFound = false;
                boolean suggestedWordFound = false;
                try {
                    idx = indexDatabaseHelper.getWords(constraint.toString());
                    if (idx == null || idx.getCount() <= 0) {
                        idx = null;
                        WordSuggester wordSuggester = new WordSuggester();
                        List<String> likelyWords = wordSuggester.fetchSuggestions(constraint.toString());

                        if (!likelyWords.isEmpty()) {
                            idx = indexDatabaseHelper.findWordsIn(likelyWords);
                        }
                        // Set even when no suggestions came back. The next check clears it if the
                        // result is still empty.
                        suggestedWordFound = true;
                    }

                    // At most one of noWordFound and suggestedWordFound ends up true. The
                    // analytics event carries the search text as its parameter.
                    if (idx == null || idx.getCount() <= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("WordNotFound", constraint.toString());
                        mFirebaseAnalytics.logEvent("WordNotFound", bundle);
                        noWordFound = true;
                        suggestedWordFound = false;
                    }

                } catch (Throwable e) {
                    // Resets the spinner and removes the header before the error propagates.
                    runOnUiThread(new PostRunQueryOperation(false, false));
                    throw e;
                }
                // Views can only be changed on the UI thread, so the header and spinner update is
                // posted there.
                runOnUiThread(new PostRunQueryOperation(noWordFound, suggestedWordFound));
                return idx;
            });
            lv.setAdapter(wordList);
            lv.setTextFilterEnabled(true);
            // The context is this activity. The watcher is added only here, so nothing filters
            // before the adapter exists.
            editText.addTextChangedListener((TextWatcher) context);

            if (!initialSearchWord.isEmpty()) {
                // Setting the text fires onTextChanged, then the filter, then onFilterComplete,
                // which opens the row if it matches.
                editText.setText(initialSearchWord);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // errormsg is set by doInBackground. AsyncTask makes fields written there visible in
            // onPostExecute.
            if (errormsg != null) {
                Toast.makeText(getApplicationContext(), errormsg, Toast.LENGTH_LONG).show();
            }
        }

        private void exportDBFile() throws IOException {

            // Creates the folder when needed, then copies the bundled dictionary.accdb over the
            // target file in 1024-byte chunks. try-with-resources closes both streams even when a
            // read or write throws.
            File dbFolder = new File(Utility.getDictFolder(context));
            if (!dbFolder.exists()) {
                dbFolder.mkdirs();
            }

            File dbfile = new File(Utility.getDictFile(context));
            try (InputStream clientStream = getAssets().open("dictionary.accdb");
                 FileOutputStream out = new FileOutputStream(dbfile)) {
                int currentRead;
                byte[] buffer = new byte[1024];
                // The loop ends when read returns 0 or -1.
                while ((currentRead = clientStream.read(buffer)) > 0) {
                    out.write(buffer, 0, currentRead);
                }
            }

        }

        private String errormsg;

    }

    /**
     * Posted after every filter query. It restores the idle spinner and voice button, then shows
     * the header only for suggestions or no match. Suggestions are checked first.
     */
    class PostRunQueryOperation implements Runnable {
        private final boolean suggestedWordFound;

        public PostRunQueryOperation(boolean noWordFound, boolean suggestedWordFound) {
            this.suggestedWordFound = suggestedWordFound;
            this.noWordFound = noWordFound;
        }

        private final boolean noWordFound;

        @Override
        public void run() {
            searchSpinner.clearAnimation();
            searchSpinner.setVisibility(View.INVISIBLE);
            voiceInputButton.setVisibility(View.VISIBLE);
            // Removing first keeps the header from being added twice on consecutive queries.
            lv.removeHeaderView(listViewHeader);
            if (suggestedWordFound) {
                listHeaderText.setText("Word not found! Below are the Suggestions");
                // Added with isSelectable false, so the header row cannot be clicked.
                lv.addHeaderView(listViewHeader, null, false);
            } else if (noWordFound) {
                listHeaderText.setText("Word not found!");
                lv.addHeaderView(listViewHeader, null, false);
            }
        }
    }
}
