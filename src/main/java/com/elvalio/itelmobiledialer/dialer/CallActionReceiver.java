package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

/**
 * Applies the dialer's call events to the call screen. The extra "event" is "ringing", "answered",
 * "timer" (with "seconds", the time since the answer) or "ended".
 */
final class CallActionReceiver extends BroadcastReceiver {
    // Timer ticks between two link-quality refreshes
    static final int QUALITY_TICKS = 5;

    final CallFrameGUIActivity activity;

    CallActionReceiver(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        if ("ringing".equals(event)) {
            activity.statusView.setText(R.string.ringing);
        } else if ("answered".equals(event)) {
            activity.statusView.setText(R.string.connected);
            activity.timerView.setText(DateUtils.formatElapsedTime(0));
            activity.showOutgoingLayout();
        } else if ("timer".equals(event)) {
            activity.timerView.setText(DateUtils.formatElapsedTime(intent.getLongExtra("seconds", 0)));
            if (++activity.stateCounter % QUALITY_TICKS == 0) {
                activity.hideQualityBar();
            }
        } else if ("ended".equals(event)) {
            activity.statusView.setText(R.string.call_ended);
            activity.finish();
        }
    }
}
