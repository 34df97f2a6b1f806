// Stand-in for ZXing Android's BeepManager: a short tone when a code is read.
package com.google.zxing.client.android;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

public final class BeepManager {
    public boolean beepEnabled = true;

    public BeepManager(Activity activity) {
    }

    public void playBeepSoundAndVibrate() {
        if (!this.beepEnabled) {
            return;
        }
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
