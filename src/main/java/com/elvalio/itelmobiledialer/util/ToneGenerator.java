package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;

/**
 * Plays the DTMF tone of a key pressed on the call screen's pad: 0-9 the digits, 10 star, 11 hash.
 */
public final class ToneGenerator {
    private final android.media.ToneGenerator generator =
            new android.media.ToneGenerator(AudioManager.STREAM_DTMF, 80);

    public void playTone(int index) {
        // Android's DTMF tone constants run in the same order: TONE_DTMF_0..9, TONE_DTMF_S, TONE_DTMF_P.
        generator.startTone(android.media.ToneGenerator.TONE_DTMF_0 + index, 150);
    }
}
