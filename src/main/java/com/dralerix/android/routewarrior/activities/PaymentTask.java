/*
 * Submits a credit card payment off the UI thread and shows the outcome. onPreExecute raises a
 * progress dialog. doInBackground calls ApiClient through processPayment and turns any network or
 * JSON failure into null. onPostExecute hands the result to showPaymentResult, which dismisses the
 * dialog. On null it shows an error alert. Otherwise it shows the confirmation fragment, sets the
 * activity result from the approval status, and saves and queues any signature image for upload.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.CreditCardTransactionResult;
import com.dralerix.android.routewarrior.model.Payment;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.sync.PaymentResponse;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.PaymentConfirmationFragment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class PaymentTask extends AsyncTask<Void, Void, CreditCardTransactionResult> {
	
	/**
	 * The activity that hosts the dialogs and fragments and receives setResult. Every use is on
	 * the UI thread.
	 */
	final PaymentActivity activity;
	private Payment payment;
	/**
	 * Created in onPreExecute and dismissed in showPaymentResult. It is null until the task
	 * starts.
	 */
	ProgressDialog progressDialog;
	
	public PaymentTask(PaymentActivity activity, Payment payment) {
		super();
		this.activity = activity;
		this.payment = payment;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The final false sets the progress as not indeterminate.
		progressDialog = ProgressDialog.show(activity, "Processing Payment", 
				"Please Wait while processing your payment", false);
	}
	
	/**
	 * Runs on the background thread through doInBackground. Each of the three caught exceptions
	 * ends in a null return, which showPaymentResult treats as a failed payment.
	 */
	protected CreditCardTransactionResult processPayment(Void... unused) {
		try {
        	// The PaymentResponse is returned as the task's result type.
        	PaymentResponse result = ApiClient.submitCreditCardPayment(payment.build());
        	return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return null;
	}
	 
	/**
	 * Runs on the UI thread from onPostExecute.
	 */
	protected void showPaymentResult(CreditCardTransactionResult result) {
		super.onPostExecute(result);
	    
		// The dialog is checked before dismissal because it may already be gone.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if(result == null) {
			new AlertDialog.Builder(activity)
	    	   .setTitle("Payment Error")
	    	   .setMessage("Error While Processing Payment")
	    	   .setPositiveButton("Dismiss", null)
	    	   .show();
	    	// A failed request marks the activity result as cancelled.
	    	activity.setResult(Activity.RESULT_CANCELED);
		} else {
	    	// navigate to payment confirmation page
	    	PaymentConfirmationFragment fragment = PaymentConfirmationFragment.newInstance(payment, result);
	 
			FragmentManager fm = activity.getFragmentManager();
		    FragmentTransaction ft = fm.beginTransaction();	
		    // Removes any fragment already registered under this tag, in the same transaction that
		    // fills the container.
		    if(fm.findFragmentByTag("PaymentConfirmationFragment") != null){
		    	ft.remove(fm.findFragmentByTag("PaymentConfirmationFragment"));
		    }

		    ft.replace(R.id.container, fragment);
			ft.commit();
			
			// The comparison ignores case. Any other status, such as a decline, still shows the
			// confirmation but reports RESULT_CANCELED.
			if("APPROVED".equalsIgnoreCase(result.getTransactionResult())) {
				Intent data = new Intent();
				// The transaction result goes back to the caller as the RESULT extra, only when
				// approved.
				data.putExtra("RESULT", result);
				activity.setResult(Activity.RESULT_OK, data);
			} else {
				activity.setResult(Activity.RESULT_CANCELED);
			}
			
			// The signature is saved whenever one was captured, whether or not the payment was
			// approved.
			Bitmap signatureData = payment.getSignature();
			if(signatureData != null) {
				// A random UUID file name keeps one payment's signature from overwriting
				// another's.
				String fileName = UUID.randomUUID().toString() + ".png";
				// The directory lies under the app's internal files directory. mkdirs has no
				// effect if it already exists.
				File externalUploadsDir = new File(activity.getFilesDir(), "uploads");
				externalUploadsDir.mkdirs();
				File imageFile = new File(externalUploadsDir, fileName);
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					BufferedOutputStream buffered = new BufferedOutputStream(out);
					// PNG is lossless, so the quality value of 100 has no effect.
					signatureData.compress(Bitmap.CompressFormat.PNG, 100, buffered);
					buffered.close();
					
					String filePath = imageFile.getPath();
					
					// The upload is tied to the transaction id as a string, and enqueue queues it
					// with the saved file path.
					FileUpload upload = new FileUpload(null, UploadKind.CREDIT_CARD_SIGNATURE, String.valueOf(result.getTransactionId()));
					upload.setFilename(filePath);
					upload.enqueue();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected CreditCardTransactionResult doInBackground(Void... unused) {
		return processPayment(unused);
	}
	
	@Override
	protected void onPostExecute(CreditCardTransactionResult result) {
		showPaymentResult(result);
	}

}
