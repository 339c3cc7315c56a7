/*
 * Table of eight emoticon texts and their drawables in a set order. The Arrays.asList list cannot
 * grow or shrink, though its slots can be set.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.Arrays;
import java.util.List;

public final class EmoticonList {
	public static final List<Emoticon> emoticons = Arrays.asList(
			new Emoticon(":)", R.drawable.emo_smile),
			new Emoticon(":(", R.drawable.emo_sad),
			new Emoticon(";)", R.drawable.emo_wink),
			new Emoticon(":D", R.drawable.emo_laugh),
			new Emoticon(":P", R.drawable.emo_tongue),
			new Emoticon(":O", R.drawable.emo_surprise),
			new Emoticon("<3", R.drawable.emo_heart),
			new Emoticon(":*", R.drawable.emo_kiss));
}
