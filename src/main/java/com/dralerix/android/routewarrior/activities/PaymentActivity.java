/*
 * Takes a card payment for one service history record. onCreate reads the amount and record id
 * from the launching intent, loads the record and shows a payment form fragment, and onStart
 * widens the window to 95% of the screen. submitPayment combines the card fields with the record's
 * work order and site into a Payment and runs it through a PaymentTask.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.dralerix.android.routewarrior.model.CreditCard;
import com.dralerix.android.routewarrior.model.Payment;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.PaymentInfoFragment;

/**
 * An activity that takes a card payment for a service history record.
 */
public class PaymentActivity extends Activity {
	private double paymentAmount;
	private ServiceHistory paymentRecord;

	/**
	 * Reads the payment amount and the service history record, then shows the payment form
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		// Need to get the stuff passed into this activity
		paymentAmount = getIntent().getDoubleExtra("PAYMENT_AMOUNT", 0);
		// A missing PAYMENT_AMOUNT extra also defaults to 0, so the activity closes before any
		// record is loaded or form shown.
		if (paymentAmount == 0) {
			Toast.makeText(this, "Payment Amount Error", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Get the service history record from the db
			Long serviceHistoryId = getIntent().getLongExtra("RECORD_ID", -1);
			// A missing RECORD_ID extra gives row id -1.
			paymentRecord = new ServiceHistory();
			paymentRecord.setRowId(serviceHistoryId);
			paymentRecord.refresh();

			showPaymentFragment();

			// The caller sees a canceled result unless a later call sets another one.
			setResult(RESULT_CANCELED);
		}
	}

	public void showPaymentFragment() {
		PaymentInfoFragment frag = PaymentInfoFragment.newInstance(paymentAmount);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// Any fragment already tagged PaymentInfoFragment is removed before the new form replaces
		// the container's content.
		if (manager.findFragmentByTag("PaymentInfoFragment") != null)
			transaction.remove(manager.findFragmentByTag("PaymentInfoFragment"));
		transaction.replace(R.id.container, frag);

		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Show the activity at 95% of the screen width
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// A 1080-pixel-wide screen gives a window 1026 pixels wide; the height is kept.
		int finalWidth = (int) Math.round(metrics.widthPixels * 0.95);
		getWindow().setLayout(finalWidth, windowParams.height);
	}

	public void submitPayment(String creditCardNumber, String expiryMonth, String expiryYear, String customerNameOnCard, String cvv,
			Bitmap image) {
		Payment payment = new Payment();
		payment.setAmount(paymentAmount);
		CreditCard creditCard = new CreditCard();
		creditCard.setNumber(creditCardNumber);
		creditCard.setExpiryMonth(expiryMonth);
		// Keeps all but the first two characters, so a four-digit year becomes its last two
		// digits; a year shorter than two characters throws.
		creditCard.setExpiryYear(expiryYear.substring(2));
		creditCard.setCvv(cvv);
		payment.setCreditCard(creditCard);
		payment.setWorkorderNumber(String.valueOf(paymentRecord.getWorkOrderId()));
		payment.setCustomerName(customerNameOnCard);
		payment.setSiteId(paymentRecord.getSiteId());
		payment.setSiteName(paymentRecord.getSiteName());

		payment.setSignature(image);

		// Try to process the payment
		new PaymentTask(this, payment).execute();
	}

	public ServiceHistory getPaymentRecord() {
		return paymentRecord;
	}
}
