/*
 * A single button drives the recorder. A null recorder means idle, so the first press starts a
 * recording and the second stops it. start writes to a new file named by the current time, in the
 * app's external files folder or in internal storage when that folder is unavailable, and stop
 * returns that path or null.
 */
package com.elvalio.itelmobiledialer.ims;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note from the microphone into an AMR file; the second press hands its path to
 * the activity's SoundRecordedListener (null when nothing was recorded). Leaving the screen drops
 * a recording in progress.
 */
public final class SoundRecorderFragment extends Fragment implements View.OnClickListener {
	private MediaRecorder recorder;
	private String path;
	private Button button;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		button = new Button(getActivity());
		button.setText(R.string.record);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public final void onClick(View v) {
		// recorder is non-null only while recording, because every failure and every stop sets it
		// back to null.
		if (recorder == null) {
			start();
		} else {
			((SoundRecordedListener) getActivity()).onSoundRecorded(stop());
		}
	}

	private void start() {
		File dir = getActivity().getExternalFilesDir(null);
		// The millisecond time in the name keeps each note apart, so a new recording does not
		// overwrite the last one.
		path = new File(dir != null ? dir : getActivity().getFilesDir(), "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs these setters in this order (source, format, encoder, file)
			// before prepare, or it throws.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			button.setText(R.string.stop);
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
		}
	}

	private String stop() {
		String recorded = path;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			new File(path).delete();
			recorded = null;
		}
		recorder.release();
		recorder = null;
		button.setText(R.string.record);
		return recorded;
	}

	@Override
	public final void onPause() {
		// Pausing stops any recording and deletes its file, so that note is never handed on.
		if (recorder != null) {
			String recorded = stop();
			if (recorded != null) {
				new File(recorded).delete();
			}
		}
	}
}
