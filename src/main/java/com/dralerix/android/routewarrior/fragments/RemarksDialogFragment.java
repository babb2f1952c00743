/*
 * Collects free-text remarks in a dialog that neither Back nor outside taps can cancel. OK starts
 * disabled, a RemarksTextWatcher is attached to the box, and RemarksEditorActionListener presses
 * OK from the keyboard action. The trimmed text goes to the optional listener before dismissal.
 * Preset text and the listener come from fields, not arguments.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralerix.android.routewarrior.dev.R;

public class RemarksDialogFragment extends DialogFragment implements
		View.OnClickListener {
	View okButton;
	protected String remarks;
	protected RemarksListener listener;
	private EditText remarksEdit;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel) {
			dismiss();
		} else if (id == R.id.ok) {
			// Trimming keeps surrounding spaces from reaching the listener; with a null listener
			// the dialog still dismisses.
			String remarks = remarksEdit.getText().toString().trim();
			if( listener != null ) {
				listener.onRemarksEntered(remarks);				
			}
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Both calls are needed: setCanceledOnTouchOutside covers outside taps, and
		// setCancelable(false) also blocks Back.
		dialog.setCanceledOnTouchOutside(false);
		setCancelable(false);
		dialog.setTitle("Enter Remarks");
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
		remarksEdit = (EditText) view.findViewById(R.id.edit_box);
		remarksEdit
				.setOnEditorActionListener(new RemarksEditorActionListener(this));
		view.findViewById(R.id.cancel).setOnClickListener(this);
		okButton = view.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		okButton.setEnabled(false);
		// Preset text is filled in before the watcher is added, so that fill does not trigger it,
		// and OK stays disabled at this point.
		if( !TextUtils.isEmpty( remarks ) ) {
			remarksEdit.setText( remarks );
		}
		remarksEdit.addTextChangedListener( new RemarksTextWatcher( this ));
	}	
}
