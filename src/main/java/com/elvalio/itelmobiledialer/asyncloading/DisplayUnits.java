/*
 * Converts dp to pixels by display density, rounded: 10 dp at 1.5 gives 15.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

public final class DisplayUnits {
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
