/*
 * Pairs an emoticon's text with the drawable resource shown for it.
 */
package com.elvalio.itelmobiledialer.util;

public final class Emoticon {
	public final String text;
	public final int drawable;

	public Emoticon(String text, int drawable) {
		this.text = text;
		this.drawable = drawable;
	}
}
