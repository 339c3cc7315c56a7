/*
 * A single-method callback, onDtmfPadClose, for implementers to receive.
 */
package com.elvalio.itelmobiledialer.customview;

public interface DtmfPadCloseListener {
    void onDtmfPadClose();
}
