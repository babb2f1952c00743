/*
 * Collects a hand-drawn signature in a dialog, writes it as a PNG with a random UUID name into an
 * uploads folder under the app's files directory, and hands the role and file Uri to the
 * SignatureSaveCallback listener. The layout's previous and next buttons act as cancel and save.
 * In onViewCreated a KeyboardVisibilityListener is attached to the activity's root view; it
 * disables both buttons while the soft keyboard takes 150 px or more of height, and onDestroyView
 * detaches it. The role defaults to MECHANIC unless a caller sets it.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.SignatureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Signature capture.
 */
public class SignatureDialogFragment extends DialogFragment implements View.OnClickListener {

	/** The signature drawing surface */
	private SignatureView signatureView;
	/** Cancel button */
	Button cancelButton;
	/** Save button */
	Button saveButton;

	/** The listener that receives the saved signature */
	protected SignatureSaveCallback listener;
	/** The role of the signature authority */
	protected UploadKind role = UploadKind.MECHANIC;
	/** The activity root watched for keyboard visibility */
	private View keyboardRootView;
	/** The layout listener registered on the activity root */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

	/**
	 * The {@link android.view.View.OnClickListener} implementation
	 *
	 * @param view The clicked view
	 */
	@Override
	public void onClick(final View view) {
		// Only the previous (cancel) and next (save) buttons do anything.
		switch(view.getId()) {
            case R.id.previous:
                dismiss();
                break;

            case R.id.next:
                // When the signature view is disabled, or getSignature returns null, nothing is
                // written and the dialog simply closes.
                if(signatureView.isEnabled()) {
                    Bitmap bitmap = signatureView.getSignature();
                    if(bitmap!=null) {
                        // A random UUID name keeps each saved signature from overwriting an
                        // earlier file.
                        String name = UUID.randomUUID().toString() + ".png";
                        File filesDir = getActivity().getFilesDir();
                        File directory = new File(filesDir, "uploads");
                        // The mkdirs result is ignored; if the folder is missing, opening the
                        // stream fails and the FileNotFoundException branch handles it.
                        directory.mkdirs();
                        File file = new File(directory, name);
                        Uri uri = Uri.fromFile(file);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            OutputStream outputStream = new BufferedOutputStream(fileOutputStream);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.close();
                            // The listener is told only after the stream has closed without an
                            // exception, so it never receives a Uri for a partly written file.
                            if(listener!=null) {
                                listener.onSignatureSaved(role, uri);
                            }
                        } catch(FileNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(getActivity(), "Could not save signature, please try again",
                                    Toast.LENGTH_LONG).show();
                            // Returning here skips dismiss(), so the dialog stays open with the
                            // drawing for another attempt.
                            return;
                        } catch(IOException ex) {
                            ex.printStackTrace();
                            Toast.makeText(getActivity(), "Could not save signature, please try again",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // Closes unless writing the signature failed; the user is then told and can try
                // again.
                dismiss();
                break;

            default:
                break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_dialog_inspection_signature, container, false);
	}

	/**
	 * Sizes the dialog window to 85% of the screen width
	 */
	@Override
	public void onStart() {
		// The superclass runs first; after it the dialog window exists and can be resized.
		super.onStart();
		if(getDialog()!=null) {
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			// For example, a screen 1080 px wide gives a dialog 918 px wide; the current height is
			// kept.
			int width = (int)Math.round(metrics.widthPixels * 0.85);
			getDialog().getWindow().setLayout(width, params.height);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        // The shared layout's previous and next buttons are relabelled here as cancel and save.
        cancelButton = (Button)view.findViewById(R.id.previous);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(android.R.string.cancel);
        saveButton = (Button)view.findViewById(R.id.next);
        saveButton.setOnClickListener(this);
        saveButton.setText(R.string.text_save);

        signatureView = (SignatureView)view.findViewById(R.id.signature);

        // The activity's root view is watched rather than the dialog's, so the keyboard check
        // compares the activity's full height with its visible frame.
        View rootView = getActivity().findViewById(R.id.root_view);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        keyboardRootView = rootView;
        keyboardListener = new KeyboardVisibilityListener(this, rootView);
		// This listener stays registered on the activity's tree until onDestroyView removes it.
		viewTreeObserver.addOnGlobalLayoutListener(keyboardListener);
	}

	@Override
	public void onDestroyView() {
		// The guard covers a view that is destroyed before onViewCreated stored the listener.
		if(keyboardRootView!=null && keyboardListener!=null) {
			keyboardRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
		}
		// The references are cleared so a later onDestroyView does not try to remove the listener
		// again.
		keyboardRootView = null;
		keyboardListener = null;
		super.onDestroyView();
	}
}
