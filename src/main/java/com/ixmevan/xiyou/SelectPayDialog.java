/*
 * Offers a choice of payment method in a dialog over the hosting AppActivity, built from the
 * select_pay layout. Callers should call setPayPointParams before a choice is tapped, because each
 * pay button dismisses the dialog and hands that array to the activity. Closing or cancelling
 * reports a failed payment to the Cocos2d-x side instead.
 */
package com.ixmevan.xiyou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SelectPayDialog extends AlertDialog{
	private static String TAG = "SelectPayDialog";
	AppActivity _context;
	private String _payParams[];
	public SelectPayDialog(Context context){
		super(context);
		// The cast throws ClassCastException unless the dialog is created from an AppActivity.
		_context = (AppActivity)context;
		View view = getLayoutInflater().inflate(R.layout.select_pay, null);
		setView(view);
		
		ImageView  closeView = view.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cocos2dxHelper.logInfo("SelectPayDialog onClose pay canceled!");
				
				// Calling dismiss does not fire the cancel listener, so the failure is reported
				// only once.
				Cocos2dxHelper.onPayFailed("");
				dismiss();
			}
		});
		
		ImageView phonePayView = view.findViewById(R.id.phone_pay);
		phonePayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payByPhone();
			}
		});
		
		ImageView otherPayView = view.findViewById(R.id.other_pay);
		otherPayView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payByOther();
			}
		});
		
		// Runs on back press or an outside touch, which bypass the close button.
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Cocos2dxHelper.onPayFailed("");
			}
		});
		
	}
	
	public void setPayPointParams(String[] params){
		// Stores the array reference as given; a null is passed on to the activity unchanged.
		_payParams = params;
	}
	
	private void payByPhone(){
		this.dismiss();
		_context.payByPhone(_payParams);
	}
	
	private void payByOther(){
		this.dismiss();
		Log.i(TAG, "payByOther");
		_context.payByLk(_payParams);
	}

}
