package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.CallLogManager;

/**
 * Loads the stored transfers, newest first; the loader loads again when they change.
 */
final class TransferLogLoader extends AsyncTaskLoader {

	TransferLogLoader(ReportFragment owner, Context context) {
		super(context);
	}

	@Override
	public final Object loadInBackground() {
		return CallLogManager.getInstance(getContext()).getTransfers();
	}
}
