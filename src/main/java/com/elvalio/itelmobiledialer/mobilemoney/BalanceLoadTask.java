/*
 * Requests the account balance from the transfer server off the UI thread. Before it runs, it
 * swaps TransferHelper's shared progress dialog for a new cancelable one. In the background it
 * connects if needed, then sends the balance request with the stored user name and password. If it
 * still has no connection, it dismisses the dialog and posts a connection-closed toast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class BalanceLoadTask extends AsyncTask<Object, Void, Object> {
	
	final MoneyTransferActivity activity;
	
	private BalanceLoadTask(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	BalanceLoadTask(MoneyTransferActivity activity, byte ignored) {
		this(activity);
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		
		// Expects TransferHelper.progressDialog to already hold a dialog, since it is dismissed
		// before being replaced.
		TransferHelper.progressDialog.dismiss();
		TransferHelper.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.getting_data), activity.getString(R.string.please_wait));
		TransferHelper.progressDialog.setCancelable(true);
	}
	
	@Override
	protected final Object doInBackground( Object... params )
	{
		if ( !activity.transferHelper.isConnected() )
		{
			activity.transferHelper.connect();
		}
		
		if ( activity.transferHelper.isConnected() )
		{
			TransferRequestSender.requestBalance(activity.transferHelper.getConnection(), TransferHelper.userName, TransferHelper.password);
		}
		else
		{
			TransferHelper.progressDialog.dismiss();
			// The toast must be shown on the UI thread, so it goes through the activity's handler
			// instead of being made here.
			activity.handler.post(new BalanceConnectionClosedRunnable(this));
		}
		
		return null;
	}

}
