/*
 * Hosts the mobile-money screens, swapping report, input and confirm fragments into one container.
 * It also holds, in static fields, the transfer state those fragments and tasks share. onCreate
 * builds the helper, transaction info, transfer details, list and handler, then shows the report
 * and starts a balance load. A broadcast receiver for the country-list, amount and transfer
 * actions is registered only between onResume and onPause, and onDestroy closes the helper.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

import java.util.ArrayList;

public class MoneyTransferActivity extends FragmentActivity {

	/**
	 * These statics are replaced on each onCreate, so every reader sees the values of the most
	 * recently created activity.
	 */
	public static TransferHelper transferHelper;
	public static TransactionInfo transactionInfo;
	public static TransferDetails transferDetails;
	public static ArrayList transferList;
	/**
	 * Created on the main thread in onCreate; background tasks post toasts to it.
	 */
	Handler handler;

	private MoneyTransferFragment inputFragment;
	private TransferConfirmFragment confirmFragment;
	private ReportFragment reportFragment;
	
	private BroadcastReceiver transferReceiver = new TransferReceiver(this);
	InputRequestTask inputRequestTask = new InputRequestTask(this, (byte) 0);
	PasswordRequestTask passwordRequestTask = new PasswordRequestTask(this, (byte) 0);
	private BalanceLoadTask balanceLoadTask;
	
	public final void showReportFragment() {
		
		// The same fragment instances are reused on every swap, and each replace removes whatever
		// fragment the container held.
		getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container , reportFragment, "MoneyTransferReportFragment").commit();
			
	}
	
	public final void showInputFragment() {
        
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container , inputFragment, "MoneyTransferInputFragment").commit();
           
    }
	
	public final void showConfirmFragment() {
        
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container , confirmFragment, "MoneyTransferConfirmFragment").commit();
           
    }

	public final void reload() {
		
		loadData();
		
	}
	
	public final void loadData() {
		
		// A task runs only once, so each load takes a new one.
		balanceLoadTask = new BalanceLoadTask(this, (byte) 0);
		balanceLoadTask.execute();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Set before loadData runs, because the balance task reads transferHelper in
		// doInBackground.
		transferHelper = TransferHelper.getInstance(this);
		transactionInfo = new TransactionInfo();
		transferDetails = new TransferDetails();
		handler = new Handler();

		transferList = new ArrayList();
		
		setContentView(R.layout.money_transfer_container);
		
		reportFragment = new ReportFragment();
		inputFragment = new MoneyTransferFragment();
		confirmFragment = new TransferConfirmFragment();
		
		showReportFragment();
		loadData();

	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		transferHelper.close();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is active only while the
		// activity is in the foreground.
		unregisterReceiver(transferReceiver);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		// Action strings must match the broadcasting side exactly as written here.
		filter.addAction("counrty_list_action");
		filter.addAction("amount_action");
		filter.addAction("money_transfer_action");
		registerReceiver(transferReceiver, filter);
	}
	
}
