package com.altalor.engdictlib;

import android.content.Intent;
import android.os.Bundle;

public abstract class SpeakerAppCompatActivity extends BaseActivity {

    private Speaker speaker;
    // Activities that hold the shared Speaker; the last one to close shuts it down.
    private static int speakerHolders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the TTS data check; speaker stays null until its result arrives in
        // onActivityResult.
        Speaker.checkTTS(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean held = speaker != null;
        if(data != null) {
            // availableVoices lists the installed voices; without result data, null is passed,
            // which matches no English voice.
            speaker = Speaker.getSpeaker(this, requestCode, resultCode, data.getStringArrayListExtra("availableVoices"));
        } else {
            speaker = Speaker.getSpeaker(this, requestCode, resultCode, null);
        }
        if (!held && speaker != null) speakerHolders++;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy also clears the shared Speaker singleton, so only the last holder calls it.
        if (speaker != null && --speakerHolders == 0) {
            //free tts resource of the Speaker engine
            speaker.destroy();
        }
    }

}
