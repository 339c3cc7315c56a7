package com.elvalio.itelmobiledialer.media;

/**
 * Audio state of the current call; the call screen resets it to 0 when it opens.
 */
public final class AudioState {
    public static int state;
}
