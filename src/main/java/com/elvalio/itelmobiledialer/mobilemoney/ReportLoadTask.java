/*
 * Asks the transfer server for the status of a set of transaction ids off the UI thread. Before
 * running, it replaces TransferHelper's shared progress dialog with a cancelable one, then
 * connects if not already connected. With a connection and at least one id, it sends the status
 * request with the stored credentials. With zero ids it only dismisses the dialog; with no
 * connection it dismisses it and posts an update-failed toast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

final class ReportLoadTask extends AsyncTask<Object, Void, Object> {
	
	final MoneyTransferActivity activity;
	private final String [] transactionIds;

	ReportLoadTask(MoneyTransferActivity activity, String [] transactionIds) {
		this.activity = activity;
		this.transactionIds = transactionIds;
	}
	
	@Override
	protected final void onPreExecute()
    {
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
            // An empty id array sends nothing, so the dialog is dismissed here instead.
            if ( transactionIds.length > 0 )
            {
                TransferRequestSender.requestTransferStatus(activity.transferHelper.getConnection(), transactionIds, TransferHelper.userName, TransferHelper.password);
            }
            else
            {
                TransferHelper.progressDialog.dismiss();
            }
        }
        else
        {
            TransferHelper.progressDialog.dismiss();
            
            activity.handler.post(new UpdateFailedRunnable(this));
        }
        return null;
    }

}
