package com.altalor.engdictlib;

import android.content.Intent;
import android.os.Bundle;

public abstract class SpeakerAppCompatActivity extends BaseActivity {

    private Speaker speaker;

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
        if(data != null) {
            // availableVoices lists the installed voices; without result data, null is passed,
            // which matches no English voice.
            speaker = Speaker.getSpeaker(this, requestCode, resultCode, data.getStringArrayListExtra("availableVoices"));
        } else {
            speaker = Speaker.getSpeaker(this, requestCode, resultCode, null);
        }
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy also clears the shared Speaker singleton.
        if (speaker != null) {
            //free tts resource of the Speaker engine
            speaker.destroy();
        }
    }

}
