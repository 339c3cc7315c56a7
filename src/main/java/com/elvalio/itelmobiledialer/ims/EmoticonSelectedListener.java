/*
 * Implemented by the activity that hosts EmoticonPadFragment. position is the tapped emoticon's
 * index in EmoticonList.emoticons.
 */
package com.elvalio.itelmobiledialer.ims;

interface EmoticonSelectedListener {
	void onEmoticonSelected(int position);
}
