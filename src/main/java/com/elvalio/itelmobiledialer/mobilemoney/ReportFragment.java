/*
 * Shows the money-transfer history list with buttons to start or cancel a transfer. A loader with
 * id 0, started in onCreate, supplies a cursor; onLoadFinished wraps it in a TransferLogAdapter
 * keyed on the "date" column, and onLoaderReset detaches it. Each onResume refreshes the session
 * and starts a ReportLoadTask for the stored transaction ids, asking the server for their
 * statuses.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.CallLogManager;
import com.elvalio.itelmobiledialer.util.SessionManager;
import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

public final class ReportFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	
	private CallLogManager accountManager;
	private ListView historyList;
	private ImageButton newTransferButton;
	private ImageButton cancelTransferButton;
	private Handler handler;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.money_transfer_log, container, false);
		
		accountManager = CallLogManager.getInstance(getActivity());
		
		handler = new Handler();
		historyList = (ListView) view.findViewById(R.id.money_transfer_history);
		
		newTransferButton = (ImageButton) view.findViewById(R.id.new_money_transfer);
		newTransferButton.setOnClickListener(new NewTransferClickListener(this));
		
		cancelTransferButton = (ImageButton) view.findViewById(R.id.cancel_money_transfer);
		cancelTransferButton.setOnClickListener(new CancelTransferClickListener(this));
		
		return view;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    
        super.onCreate(savedInstanceState);
        // initLoader reuses an existing loader with id 0 rather than starting a second one.
        getLoaderManager().initLoader(0, null, this);
       
    }
	
	@Override
	public final void onLoaderReset(Loader loader) {
		
		// Detaching the adapter stops the list from reading a cursor the loader is releasing.
		historyList.setAdapter(null);
		
	}
	
	

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		
		// A new adapter is made for each delivered cursor; the raw loader type is why the data
		// needs a cast.
		TransferLogAdapter adapter = new TransferLogAdapter(this, (Cursor) data, "date");
		historyList.setAdapter(adapter);
		
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		
		return new TransferLogLoader(this, getActivity());
		
	}
	
	@Override
    public final void onResume() {
     
      SessionManager.refresh();
      
      // The cast requires this fragment to be hosted by MoneyTransferActivity.
      MoneyTransferActivity reportActivity = (MoneyTransferActivity) getActivity();
      
      // Ids are read again on every resume, so transfers logged since the last resume are
      // included.
      String [] transactionIds = CallLogManager.getInstance(getActivity()).getTransactionIds();
      // A fresh task is needed each time because an AsyncTask executes only once; the "" argument
      // is ignored by doInBackground.
      new ReportLoadTask(reportActivity, transactionIds).execute("");
     
      
      super.onResume();
    
    }
	
	@Override
    public final void onPause() {
      
     super.onPause();
     
    }
}
