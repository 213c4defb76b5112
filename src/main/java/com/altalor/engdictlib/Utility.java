/*
 * Shared helpers for the dictionary screens: building the word dialog and wiring its favourite and
 * voice buttons, locating the dictionary file under the external cache, looking up a word's
 * meaning in a Jackcess table, and turning meaning text into styled spans. findMeaning returns a
 * heading and a meaning string, and toSpannableString formats such text by numbering its sentences
 * and splitting it into Latin-1 runs and other-script runs. enableVoiceButton looks up its button
 * and spinner in the dialog's content, so the dialog's layout must hold them. No state is kept
 * between calls apart from the constants.
 */
package com.altalor.engdictlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.altalor.languagelib.TelEncoder;
import com.healthmarketscience.jackcess.Cursor;
import com.healthmarketscience.jackcess.Table;
import com.garrilor.CommonLib.FavouriteDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Utility {
	/**
	 * Log tag used here and by WordOfDayMessagingService.
	 */
	public static final String TAG = "ENG2TELDICT";

	// Name of the dictionary file
	public static final String dictFile = "dictionary.accdb";

	/**
	 * Shows a modal alert with a single Ok button. Because of setCancelable(false), back presses
	 * and outside taps don't dismiss it; only Ok does. A null context is silently ignored.
	 */
	static public void showMessageDialog(Context context, String title,
                                         String msg) {
		// Show error message.
		if (context != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			dialog.setTitle(title);

			dialog.setMessage(msg).setCancelable(false)
					.setNeutralButton("Ok", (dialog1, id) -> dialog1.cancel());

			AlertDialog alert = dialog.create();

			alert.show();
		}
	}

	/**
	 * Toggles the favourite state of a word. The button's tag stores the star drawable id
	 * currently shown, so the tag doubles as the state. A tag equal to btn_star_big_on means the
	 * word is a favourite, and the tap clears it via unsetFavourite. Anything else, including a
	 * null tag on first use, counts as not favourite and calls setFavourite. Image and tag are
	 * always changed together so the next tap reads the right state.
	 */
	public static void setFavouriteIndex(View view, long indexId, String word,
			FavouriteDBHelper favouriteObj) {
		ImageButton btnFav = view
				.findViewById(R.id.btn_dialog_favourite);
		if (btnFav.getTag() != null
				&& (int) btnFav.getTag() == android.R.drawable.btn_star_big_on) {
			favouriteObj.unsetFavourite(indexId);
			btnFav.setImageResource(android.R.drawable.btn_star_big_off);
			btnFav.setTag(android.R.drawable.btn_star_big_off);
		} else {
			favouriteObj.setFavourite(indexId, word);
			btnFav.setImageResource(android.R.drawable.btn_star_big_on);
			btnFav.setTag(android.R.drawable.btn_star_big_on);
		}
	}

	/**
	 * Folder inside the app's external cache directory. getDictFile appends dictFile to it, giving
	 * <external cache>/eng2tel/dictionary.accdb.
	 */
	static public String getDictFolder(Context context) {
		return context.getExternalCacheDir() + "/eng2tel";
	}

	static public String getDictFile(Context context) {
		return getDictFolder(context) + "/" + dictFile;
	}

	/**
	 * Formats meaning text in two passes. First it splits on every period and rebuilds the text.
	 * Pieces longer than two characters after trimming become lines ending in ".\n", numbered from
	 * 1 except the first piece. Shorter non-blank pieces get only a period, and blank pieces are
	 * dropped. Example: "noun. a cat. b" becomes "noun.\n1.  a cat.\n b.". The second pass splits
	 * that text into runs by character code.
	 */
	public static List<Spannable> toSpannableString(String str,
			boolean shouldUnicodeBeShown) {
		List<Spannable> spannableList = new ArrayList<>();

		String[] splittedStr = str.split("\\.");
		int number = 1;

		str = "";
		for (int i = 0; i < splittedStr.length; i++) {
			if (splittedStr[i].trim().length() != 0) {
				// To support Untypical Sentences like "here., there, ..", we
				// need to check for minimum 2 characters to be added as
				// sentence
				if (splittedStr[i].trim().length() > 2) {
					if (i > 0) {
						str += number++ + ". " + splittedStr[i] + ".\n";
					} else {
						str += splittedStr[i] + ".\n";
					}
				} else {
					str += splittedStr[i] + ".";
				}
			}
		}

		String normalString = "";
		String unicodeString = "";

		// Characters 0–255 collect in normalString and all others in unicodeString. Each switch of
		// kind flushes the finished run, so the list keeps the text's order. An empty input yields
		// an empty list.
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) >= 0 && str.charAt(i) <= 255) {
				if (unicodeString.length() > 0) {
					spannableList.add(new SpannableString(convertToAsciiFont(
							unicodeString, shouldUnicodeBeShown)));
					unicodeString = "";
				}

				normalString += str.charAt(i);
			} else {
				if (normalString.length() > 0) {
					Spannable strSpannable = new SpannableString(normalString);
					// Latin-1 runs get a monospace font at 15dp (the true flag makes the size
					// device-independent); other-script runs get no spans.
					strSpannable.setSpan(new TypefaceSpan("monospace"), 0,
							normalString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					strSpannable.setSpan(new AbsoluteSizeSpan(15, true), 0,
							normalString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableList.add(strSpannable);
					normalString = "";
				}

				unicodeString += str.charAt(i);
			}
		}

		// Flushes whichever run was still open. At most one of the two is non-empty here, because
		// every switch empties the other.
		if (normalString.length() > 0) {
			Spannable strSpannable = new SpannableString(normalString);
			strSpannable.setSpan(new TypefaceSpan("monospace"), 0,
					normalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			strSpannable.setSpan(new AbsoluteSizeSpan(15, true), 0,
					normalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableList.add(strSpannable);
		}

		if (unicodeString.length() > 0) {
			spannableList.add(new SpannableString(convertToAsciiFont(
					unicodeString, shouldUnicodeBeShown)));
		}

		return spannableList;
	}

	/**
	 * When shouldUnicodeBeShown is false, the run is passed through TelEncoder.ConvertToASCII;
	 * otherwise it is returned unchanged.
	 */
	private static String convertToAsciiFont(String unicodeStr,
			boolean shouldUnicodeBeShown) {
		if (!shouldUnicodeBeShown) {
			return TelEncoder.ConvertToASCII(unicodeStr);
		}

		return unicodeStr;
	}

	// Returns the InitText, ResultText
	static public Pair<String, String> findMeaning(long indexId, Table table,
			String word) throws Exception {
		// First pass: the cursor is limited to rows whose primary key equals indexId and is
		// searched from its start for a row whose eng_word equals word.
		Cursor cursor = table.getPrimaryKeyIndex().newCursor()
				.setSpecificEntry(indexId).toIndexCursor();

		cursor.beforeFirst();
		boolean status = cursor
				.findFirstRow(Collections.<String, Object> singletonMap(
						"eng_word", word));

		// On a miss, the retry starts 100 ids earlier (only when indexId is above 100) and
		// searches forward with no end bound, so a word that moved later is still found. Example:
		// indexId 250 retries from 150, while indexId 80 retries from 80.
		if (!status) {
			// Index might be changed. So just reduce the index and then try
			// search again.
			indexId = (indexId > 100) ? indexId - 100 : indexId;

			cursor = table.getPrimaryKeyIndex().newCursor()
					.setStartEntry(indexId).toIndexCursor();

			status = cursor.findFirstRow(Collections
					.<String, Object> singletonMap("eng_word", word));
		}

		// The heading is the word plus "(pos)" when a non-empty pos exists, e.g. "run(verb)",
		// otherwise just the word. Both strings stay empty when no row matched.
		String initText = "", resultText = "";
		if (status) {
			// Get Current Row.
			Map<String, Object> rowData = cursor.getCurrentRow();

			if (rowData != null && rowData.get("pos") != null
					&& rowData.get("pos").toString().length() > 0) {
				initText = word + "(" + rowData.get("pos").toString() + ")";
			} else {
				initText = word;
			}

			if (rowData != null && rowData.get("meaning") != null) {
				resultText = rowData.get("meaning").toString();
			}
		}

		// A missing or empty meaning, including the no-match case, throws instead of returning
		// empty text, so callers get either a filled pair or an exception.
		if (resultText.length() <= 0) {
			throw new Exception("Description not found :" + word);
		}

		// See if it has a pattern *
		// Every '*' in the meaning stands for the word itself. For example, "to * fast" with "run"
		// becomes "to run fast".
		if (resultText.indexOf('*') >= 0) {
			resultText = resultText.replace("*", word);
		}

		return new Pair<String, String>(initText, resultText);
	}

	/**
	 * Picks the theme from ThemeUtil.isDarkTheme. On Lollipop and later it uses a Holo dialog
	 * theme. On older versions it uses languagelib's getDialogTheme, which takes a light flag,
	 * hence the negation.
	 */
	public static Dialog initDialog(Context context) {
		Dialog dialog;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog = new Dialog(context,
					ThemeUtil.isDarkTheme(context) ? android.R.style.Theme_Holo_Dialog
							: android.R.style.Theme_Holo_Light_Dialog);
		} else {
			dialog = new Dialog(context,
					com.altalor.languagelib.Utility.getDialogTheme(!ThemeUtil.isDarkTheme(context)));
		}

		// requestWindowFeature must precede setContentView, or the window throws. The custom title
		// layout is then set through setFeatureInt once the content exists.
		dialog.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		dialog.setContentView(R.layout.maindialog);

		dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.dialog_title);
		return dialog;
	}

	/**
	 * Wires the voice button to speak str. Each click runs an AsyncTask. onPreExecute, on the UI
	 * thread, swaps the button for the spinning icon and starts speech. doInBackground polls
	 * isSpeaking every 500 ms off the UI thread, and onPostExecute restores the button. Hiding the
	 * button blocks new clicks while one is running. A null speaker skips both the speech and the
	 * wait.
	 */
	public static void enableVoiceButton(final Dialog dialog, final String str,
			final Speaker speaker) {
		final ImageView speak_spinner = dialog.findViewById(R.id.speaker_spinner);
		final ImageButton voiceButton = dialog
				.findViewById(R.id.btn_dialog_voice);
		final Animation spinnerAnimation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.rotate_forever);

		voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    public void onPreExecute(){
                        Log.i(TAG, "Speaking word:" + str);
                        speak_spinner.setVisibility(View.VISIBLE);
                        speak_spinner.startAnimation(spinnerAnimation);
                        voiceButton.setVisibility(View.GONE);
                        if (speaker != null)
                            speaker.speak(str);
                    }
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Wait until the speaker has finished
                        while (speaker != null && speaker.isSpeaking()) {
                            // An interrupt is swallowed and polling continues, so only
                            // isSpeaking() returning false ends the wait.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void res){
                        speak_spinner.clearAnimation();
                        speak_spinner.setVisibility(View.GONE);
                        voiceButton.setVisibility(View.VISIBLE);
                    }
                }.execute();
            }
        });
	}
}
