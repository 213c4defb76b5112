/*
 * Wraps Android text-to-speech as a process-wide singleton for reading English words aloud. An
 * activity first calls checkTTS, which launches the engine's data check with CHECK_CODE. The
 * activity result then goes to getSpeaker(Activity, ...), which creates the instance only when the
 * check passed or an available voice starts with "eng". The engine initializes asynchronously, and
 * speak stays silent until onInit reports success and allow(true) has been called. destroy shuts
 * the engine down and clears the singleton so a later check can create a new one.
 */
package com.altalor.engdictlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Speaker implements TextToSpeech.OnInitListener {

    private final static int CHECK_CODE = 1;
    private static Speaker speaker;
    private TextToSpeech tts;
    private boolean ready = false;
    private boolean allowed = false;

    private Speaker(Context context) {
        tts = new TextToSpeech(context, this);
        // 0.8 is slower than the normal rate of 1.0. It is set before the engine has finished
        // initializing.
        tts.setSpeechRate(0.8f);
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void allow(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public void onInit(int initStatus) {
        // check for successful instantiation
        if (initStatus == TextToSpeech.SUCCESS) {
            // ready becomes true only after the language is set, so a failed init turns every
            // later speak call into a no-op.
            tts.setLanguage(Locale.ENGLISH);
            ready = true;
        } else ready = false;
    }

    public void speak(String text) {
        // queue the text after anything already being spoken
        if (ready && allowed) {
            // Both branches route speech to the notification stream and queue it behind earlier
            // utterances. The newer call also takes the text as its utterance id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Bundle params = new Bundle();
                params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                tts.speak(text, TextToSpeech.QUEUE_ADD, params, text);
            } else {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                tts.speak(text, TextToSpeech.QUEUE_ADD, params);
            }
        }
    }

    /**
     * duration is the silence length in milliseconds, queued after any pending speech. Unlike
     * speak, this does not check ready or allowed.
     */
    public void pause(int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.playSilentUtterance(duration, TextToSpeech.QUEUE_ADD, null);
        } else {
            tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public static void checkTTS(Activity caller) {
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            caller.startActivityForResult(checkIntent, CHECK_CODE);
        } catch (Exception e) {
            Toast.makeText(caller, "Warning!! Text to Speech Synthesis not found to speak words.\n Install or Configure TTS", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    // destroy the TTS engine
    public void destroy() {
        tts.shutdown();
        speaker = null;
    }

    public static Speaker getSpeaker() {
        return speaker;
    }

    public static Speaker getSpeaker(Activity caller,
                                     int requestCode, int resultCode, List<String> langList) {
        // An existing instance is returned whatever the request and result codes.
        if (speaker != null) return speaker;
        // activity returned from check Speaker request
        if (requestCode == CHECK_CODE) {
            // A matching voice list lets a failed check still create the speaker. A result for any
            // other request code returns the current value, which is null here, with no warning.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS || matchLanguage(langList)) {
                //TTS installed and available data
                //create the Speaker object and allow user to use it
                speaker = new Speaker(caller);
                speaker.allow(true);
            } else {
                Toast.makeText(caller, "Warning!! Text to Speech Synthesis not found to speak words.\n Install or Configure TTS", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        return speaker;
    }

    private static boolean matchLanguage(List<String> langList) {
        if (langList != null) {
            for (String lang : langList) {
                // This is only a prefix test: "eng-USA" matches, but "en-US" does not.
                if (lang.startsWith("eng")) return true;
            }
        }
        return false;
    }
}
