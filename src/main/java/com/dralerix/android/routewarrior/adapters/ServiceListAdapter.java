/*
 * Lists billable services for one service record as rows with a performed checkbox, quantity, rate
 * and computed amount. getView looks up any stored charge for the record and service, seeds the
 * row from it or from the service defaults, and wires the check, focus, editor and back-key
 * listeners. All of those listeners share one ServiceHistoryCharge per bind, and the focus
 * listeners call updateAmounts to parse, round, store and reformat the values. setRecord must be
 * called before rows are drawn, because getView and updateAmounts read the record's id and tax
 * exemption.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.model.ChargeCode;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.CustomEditText;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class ServiceListAdapter extends BaseAdapter {
	
	Context context;
	ServiceHistory record;
	private ArrayList items;
	/**
	 * Used by both focus listeners to show the soft keyboard.
	 */
	InputMethodManager inputMethod;
	
	public ServiceListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inputMethod = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The list never treats a row as clickable; only the checkbox and fields inside a row
		// respond.
		return false;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Parses both fields leniently, stores rounded quantity and rate on the given charge, rewrites
	 * the fields in display form and shows the amount. Quantity tries Double.parseDouble and then
	 * the locale number format. Rate tries the locale currency format and then a plain double.
	 * Text that neither accepts becomes 0.
	 */
	final void updateAmounts(CustomEditText quantityInput, CustomEditText rateInput, TextView amountTextView, ServiceHistoryCharge record) {
		double qty = 0;
		double rate = 0;
		if (!TextUtils.isEmpty(quantityInput.getText())) {
			String formattedQty = quantityInput.getText().toString().trim();
			try {
				qty = Double.parseDouble(formattedQty);
			} catch (NumberFormatException e) {
				try {
					qty = NumberFormat.getNumberInstance().parse(formattedQty).doubleValue();
				} catch (ParseException e1) {
					qty = 0;
				}
			}
			// Rounds to one decimal: 2.36 becomes round(23.6) = 24, and 24 / 10 gives 2.4.
			record.setQuantity((float) (Math.round(qty * 10.0) / 10.0F));
			// If the quantity field is empty, qty stays 0 and the charge's quantity is left as it
			// was, but the amount below still uses 0.
			quantityInput.setText(String.format("%.1f", qty));
		}
		
		if (!TextUtils.isEmpty(rateInput.getText())) {
			String formattedRate = rateInput.getText().toString().trim();
			try {
				rate = NumberFormat.getCurrencyInstance().parse(formattedRate).doubleValue();
			} catch (ParseException e) {
				try {
					rate = Double.parseDouble(formattedRate);
				} catch (NumberFormatException e1) {
					rate = 0;
				}
			}
		}
		
		// Unlike quantity, rate is stored and reformatted even when its field is empty, so the
		// stored rate becomes 0. For example, 12.346 becomes round(1234.6) = 1235 and then 12.35.
		record.setRate((float) (Math.round(rate * 100.0) / 100.0F));
		rateInput.setText(NumberFormat.getCurrencyInstance().format(rate));
		
		// Taxes are read from the charge passed in, not from the service.
		double taxes = record.getTaxes();
		double totalAmount = 0;
		// Tax-exempt records show qty × rate only; others add the flat taxes, e.g. 2.5 × 10.00 +
		// 1.25 = 26.25. Both use the unrounded qty and rate parsed above.
		if (this.record.isTaxExempt()) {
			totalAmount = qty * rate;
			totalAmount = Math.round(totalAmount * 100.0) / 100.0F;
			amountTextView.setText(NumberFormat.getCurrencyInstance().format(totalAmount));
		} else {
			totalAmount = qty * rate + taxes;
			totalAmount = Math.round(totalAmount * 100.0) / 100.0F;
			amountTextView.setText(NumberFormat.getCurrencyInstance().format(totalAmount));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) getService(position);
	}

	public ChargeCode getService(int i) {
		return (ChargeCode) items.get(i);
	}

	@Override
	public long getItemId(int position) {
		return ((ChargeCode) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		// A recycled view with no holder tag is treated like no view and inflated again.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ServiceViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
			holder = new ServiceViewHolder();
			holder.performed = (CheckBox) convertView.findViewById(R.id.performed);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.description = (TextView) convertView.findViewById(R.id.charge_description);
			holder.quantity = (CustomEditText) convertView.findViewById(R.id.quantity);
			holder.rate = (CustomEditText) convertView.findViewById(R.id.rate);
			holder.quantityLabel = (TextView) convertView.findViewById(R.id.qtyLabel);
			convertView.setTag(holder);
		}
		
		final CustomEditText quantityInput = holder.quantity;
		final CustomEditText rateInput = holder.rate;
		final TextView amountTextView = holder.amount;
		
		ChargeCode chargeItem = getService(position);
		// A new charge is made on every bind and shared by every listener wired below.
		final ServiceHistoryCharge charge = new ServiceHistoryCharge();
		
		// Detached before setChecked, so restoring a recycled box's state can't fire the previous
		// binding's listener and save over its charge.
		holder.performed.setOnCheckedChangeListener(null);
		
		ServiceCheckListener listener = new ServiceCheckListener(this, quantityInput, rateInput, amountTextView, charge, chargeItem);
		
		holder.description.setText(chargeItem.getName());
		String selection = "A.record_id = ? AND A.dsli_id = ?";
		String[] selectionArgs = new String[] { record.getRecordId(), String.valueOf(chargeItem.getServiceId()) };
		Cursor cursor = context.getContentResolver().query(ServiceHistoryChargesTable.contentUri, null, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			charge.fromCursor(cursor);
			cursor.close();
			// Writes the saved quantity and rate into the ChargeCode itself, so the fields and
			// amount below show the stored values.
			chargeItem.setDefaultQty(charge.getQuantity());
			chargeItem.setDefaultRate(charge.getRate());
			// Checked before the listener is attached, so showing the stored state saves nothing.
			holder.performed.setChecked(charge.isIncluded());
			holder.performed.setOnCheckedChangeListener(listener);
		} else {
			if (cursor != null) cursor.close();
			// With no stored charge the listener is attached first. setChecked then fires it, and
			// saves a charge from the defaults, only if the recycled box's state differs.
			holder.performed.setOnCheckedChangeListener(listener);
			holder.performed.setChecked(chargeItem.isIncluded());
		}
		
		// Enablement and focusability follow the box the same way ServiceCheckListener sets them.
		quantityInput.setEnabled(holder.performed.isChecked());
		rateInput.setEnabled(holder.performed.isChecked());
		amountTextView.setEnabled(holder.performed.isChecked());
		
		quantityInput.setFocusable(holder.performed.isChecked());
		quantityInput.setFocusableInTouchMode(holder.performed.isChecked());
		
		rateInput.setFocusable(holder.performed.isChecked());
		rateInput.setFocusableInTouchMode(holder.performed.isChecked());
		
		String measurement = chargeItem.getMeasurement();
		// An empty measurement leaves the label's current text untouched.
		if (!TextUtils.isEmpty(measurement)) {
			holder.quantityLabel.setText(measurement);
		}
	
		// A default of 2 shows "2.0", and the rate is shown in the locale currency format. These
		// are the forms updateAmounts parses back.
		quantityInput.setText(String.format("%.1f", chargeItem.getDefaultQty()));
		quantityInput.setOnEditorActionListener(new QuantityEditorActionListener(this, rateInput));
		quantityInput.setOnKeyPreImeListener(new QuantityBackKeyListener(this, quantityInput));
		quantityInput.setOnFocusChangeListener(new QuantityFocusListener(this, quantityInput, rateInput, amountTextView, charge));
		
		rateInput.setText(NumberFormat.getCurrencyInstance().format(chargeItem.getDefaultRate()));
		rateInput.setOnKeyPreImeListener(new RateBackKeyListener(this, rateInput));
		rateInput.setOnFocusChangeListener(new RateFocusListener(this, rateInput, quantityInput, amountTextView, charge));
		
		// For example, qty 2.0, rate 10.00 and taxes 1.50 show 21.50, or 20.00 when the record is
		// tax exempt. The value is rounded to cents through a float.
		double amount = (chargeItem.getDefaultQty() * chargeItem.getDefaultRate());
		if (record.isTaxExempt()) {
			amount = (float) (Math.round(amount * 100.0) / 100.0F);
			amountTextView.setText(NumberFormat.getCurrencyInstance().format(amount));
		} else {
			amount =  (amount + chargeItem.getTaxes());
			amount = (float) (Math.round(amount * 100.0) / 100.0F);
			amountTextView.setText(NumberFormat.getCurrencyInstance().format(amount));
		}
		
		return convertView;
	}
	
	/**
	 * Must be set before getView or updateAmounts runs, because both read it without a null check.
	 */
	public void setRecord(ServiceHistory record) {
		this.record = record;
	}
}
