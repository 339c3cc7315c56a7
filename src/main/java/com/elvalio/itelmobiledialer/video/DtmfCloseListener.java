/*
 * Swaps the call screen's keypad toggle icon and its frame background when the keypad reports it
 * has closed, writing straight to the activity's views.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.DtmfPadCloseListener;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class DtmfCloseListener implements DtmfPadCloseListener {
    final VideoCallFrameActivity activity;

    DtmfCloseListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDtmfPadClose() {
        // Only the image and background change here; the keypad's own hiding is left to its
        // caller.
        activity.dtmfPadToggleButton.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
        activity.dtmfPadButtonFrame.setBackgroundResource(R.drawable.btn_rec_pressed);
    }
}
