package com.dralerix.android.routewarrior.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.TruckInfo;

/**
 * Lets the user enter the actual service quantity.
 */
public class QuantityDialogFragment extends WizardStepDialog {
	private EditText quantityEdit;

	/**
	 * Blank input leaves the stored quantity unchanged and still moves on. Text that is not an int,
	 * such as "2.5" or values beyond 2147483647, is not saved, and Next then stays on the step.
	 */
	@Override
	public void onClick(View v) {
		String quantityString = quantityEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(quantityString)) {
			try {
				item.setActualServiceQuantity(Integer.parseInt(quantityString));
				item.save(true);
			} catch (NumberFormatException e) {
				if (v.getId() == R.id.next) {
					quantityEdit.setError(getString(R.string.error_invalid_quantity));
					return;
				}
			}
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_simple_edit_box,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		quantityEdit = (EditText) view.findViewById(R.id.edit_box);
		quantityEdit.setText(String.valueOf(item.getActualServiceQuantity()));
		quantityEdit.setHint(R.string.text_actual_quantity_hint);
		TextView quantityUOM = (TextView) view.findViewById(R.id.uom);
		// The unit label comes from the saved truck info when present, and otherwise from the
		// item's content unit.
		TruckInfo info = TruckInfo.loadTruck( App.prefs );
		if( info != null ) {
			quantityUOM.setText(info.getUomDescription());
		} else {
			quantityUOM.setText( item.getContentUom());
		}
		quantityUOM.setVisibility( View.VISIBLE );
	}
}
