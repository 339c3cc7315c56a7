/*
 * Shows a pending transfer's details for confirmation and prepares the password prompt for it.
 * onCreateView fills the labels from the activity's static transfer details and transaction cost,
 * and wires the confirm and back buttons. It also builds a password dialog ahead of time, whose OK
 * button has its own listener. confirmTransfer runs the fragment's single TransferConfirmTask.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.raiyan_telecom_new.quick_net_23597.R;

public final class TransferConfirmFragment extends Fragment {
  
    private TextView countryNameView;
    private TextView transactionTypeView;
    private TextView accountTypeView;
    private TextView transactionNumberView;
    private TextView amountView;
    private TextView costView;
    private TextView notificationNumberView;
    
    private Button confirmButton;
    private Button backButton;
    
    Handler handler;
    
    Dialog passwordDialog;
    private Button okButton;
    EditText passwordField;
    
    /**
     * Static and shared; each showProgressDialog call overwrites this reference with the new
     * dialog.
     */
    public static ProgressDialog progressDialog;
    
    /**
     * Made once with the fragment, so confirmTransfer can execute it only once per fragment
     * instance, since an AsyncTask runs once.
     */
    private TransferConfirmTask confirmTask = new TransferConfirmTask(this, (byte) 0);

    // Shows a progress dialog with the custom layout and the given message
    static void showProgressDialog(TransferConfirmFragment fragment, String message) {
        // Title and message start empty because setContentView then replaces the dialog's content
        // with the custom layout.
        progressDialog = ProgressDialog.show(fragment.getActivity(), "", "", true);
        progressDialog.setContentView(R.layout.custom_progress_dialog_layout);
        ((TextView) progressDialog.findViewById(R.id.message_progress_dialog)).setText(message);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        View view = inflater.inflate(R.layout.money_transfer_confirmation_page_layout, container, false);
        
        handler = new Handler();
        
        countryNameView = (TextView) view.findViewById(R.id.country_name);
        transactionTypeView = (TextView) view.findViewById(R.id.transaction_type);
        accountTypeView = (TextView) view.findViewById(R.id.account_type);
        transactionNumberView = (TextView) view.findViewById(R.id.transaction_number);
        amountView = (TextView) view.findViewById(R.id.amount);
        costView = (TextView) view.findViewById(R.id.cost);
        notificationNumberView = (TextView) view.findViewById(R.id.notification_number);
        
        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));
    	
        // Built with each new view but not shown here; the confirm path is expected to display it.
        passwordDialog = new Dialog(getActivity(), R.style.ThemeTransparent);
		// Inflated without a parent because the dialog supplies its own window.
		passwordDialog.setContentView(getActivity().getLayoutInflater().inflate(R.layout.money_transfer_password_verfication_layout, null));
		
		// Lookups on the dialog work only after setContentView above.
		passwordField = (EditText) passwordDialog.findViewById(R.id.confirmation_password);
		okButton = (Button) passwordDialog.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new PasswordOkClickListener(this));
		
		//Load Transaction details
		transactionTypeView.setText(MoneyTransferActivity.transferDetails.transactionType);
		accountTypeView.setText(MoneyTransferActivity.transferDetails.accountType);
		transactionNumberView.setText(MoneyTransferActivity.transferDetails.transactionNumber);
		amountView.setText(MoneyTransferActivity.transferDetails.amount);
		// The cost comes from transactionInfo, while every other label comes from transferDetails.
		costView.setText(MoneyTransferActivity.transactionInfo.cost);
		notificationNumberView.setText(MoneyTransferActivity.transferDetails.notificationNumber);
		
		// All labels are read once when the view is created; later changes to the static details
		// show only after the view is rebuilt.
		countryNameView.setText(MoneyTransferActivity.transferDetails.countryName);
       
        return view;
        
    }
    
    public final void confirmTransfer(){
    	confirmTask.execute();
    }
    
	
}
