/*
 * Shows a number-only box built on the shared remarks layout, with Cancel and OK buttons wired to
 * onClick. The box starts with the preset mileage, if any. Cancel just closes, while OK hands the
 * text to the caller.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralerix.android.routewarrior.dev.R;

/**
 * Dialog that collects the odometer reading. OK passes the trimmed text to the listener, if one is
 * set, and then closes.
 */
public class MileageDialogFragment extends DialogFragment implements
		View.OnClickListener {
	/**
	 * Set by the caller before the view is created; a non-empty value becomes the box's starting
	 * text in onViewCreated, while null or empty leaves it blank.
	 */
	protected String mileage;
	protected TextListener listener;
	private EditText mileageEdit;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			dismiss();
		} else if (id == R.id.ok) {
			// The reading is only trimmed, not checked; an empty box passes an empty string to
			// onMileageEntered.
			String mileage = mileageEdit.getText().toString().trim();
			if( listener != null ) {
				listener.onMileageEntered(mileage);
			}
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setTitle("Enter Odometer");
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_remarks, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mileageEdit = (EditText) view.findViewById(R.id.edit_box);
		// The remarks layout is shared; the reading is a single line of digits.
		mileageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.ok).setOnClickListener(this);
		// This runs after mileageEdit is found, so the preset text lands in the box.
		if( !TextUtils.isEmpty( mileage ) ) {
			mileageEdit.setText( mileage );
		}
	}
}
