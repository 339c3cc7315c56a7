/*
 * Callback for a finished voice note; path is null when the recording failed.
 */
package com.elvalio.itelmobiledialer.ims;

interface SoundRecordedListener {
	void onSoundRecorded(String path);
}
