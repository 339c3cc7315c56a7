package com.elvalio.itelmobiledialer.media;

/**
 * Audio settings of the current call; the call screen resets the counter when it opens.
 */
public final class CallAudioConfig {
    public static int counter;
}
