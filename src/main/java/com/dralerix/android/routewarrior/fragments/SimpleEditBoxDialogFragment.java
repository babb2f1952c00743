/*
 * Wizard step dialog that edits a sample id. The box opens with the saved id or, if there is none,
 * the work order id. A click saves the trimmed text before the base step's own click handling
 * runs.
 */
package com.dralerix.android.routewarrior.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralerix.android.routewarrior.dev.R;

public class SimpleEditBoxDialogFragment extends WizardStepDialog {
    private EditText editBox;

    @Override
    public void onClick(View view) {
        String value = editBox.getText().toString().trim();
        // Blank or whitespace-only input leaves the stored sample id unchanged.
        if (!TextUtils.isEmpty(value)) {
            item.setSampleId(value);
            item.save(true);
        }
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_simple_edit_box, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editBox = (EditText) view.findViewById(R.id.edit_box);
        String value = item.getSampleId();
        // A prefilled work order id gets saved as the sample id unless the user clears the box.
        editBox.setText(TextUtils.isEmpty(value) ? String.valueOf(item.getWorkOrderId()) : value);
        editBox.setHint(R.string.text_sample_id_hint);
    }
}
