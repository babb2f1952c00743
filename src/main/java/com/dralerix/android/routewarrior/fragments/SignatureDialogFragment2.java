/*
 * A wizard step that records a customer or driver signature, as chosen by signerType.
 * onViewCreated shows any signature already stored on the item and locks drawing, and the neutral
 * button clears it. Other buttons copy the customer's printed name and title onto the item. A
 * fresh drawing is written as a PNG under files/uploads, its file URI is stored on the item, and
 * an upload is scheduled through SignatureUploadTask. The item is then saved and WizardStepDialog
 * handles the click. KeyboardVisibilityListener3 disables the buttons while the keyboard is up.
 */
package com.dralerix.android.routewarrior.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.widgets.SignatureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Captures a customer or driver signature; for customers also the printed
 * name and title.
 */
public class SignatureDialogFragment2 extends WizardStepDialog {
	private SignatureView signatureView;
	private ImageView signatureImage;
	private EditText printedNameEdit;
	private EditText printedTitleEdit;
	private View customerDetailsView;
	/**
	 * setSignerType must be called before onViewCreated, since that method and onClick both branch
	 * on this value.
	 */
	protected UploadKind signerType = UploadKind.CUSTOMER;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_neutral) {
			signatureImage.setImageBitmap(null);
			signatureView.clear();
			signatureView.setEnabled(true);
			// For drivers the name and title edits are never looked up, so this visibility check
			// also keeps the code from touching null fields.
			if (customerDetailsView.getVisibility() == View.VISIBLE) {
				printedNameEdit.setEnabled(true);
				printedTitleEdit.setEnabled(true);
			}
		} else {
			item.reload();
			if (signerType == UploadKind.CUSTOMER) {
				item.setCustomerSignaturePrintedName(printedNameEdit.getText()
						.toString().trim());
				item.setCustomerSignatureTitle(printedTitleEdit.getText()
						.toString().trim());
			}
			// A disabled view means a stored signature is being shown, so no file is written and
			// the stored URI is kept.
			if (signatureView.isEnabled()) {
				Bitmap signature = signatureView.getSignature();
				if (signature != null) {
					// A random UUID name gives each capture a new file, so older files are never
					// overwritten.
					String fileName = UUID.randomUUID().toString();
					fileName += ".png";
					File filesDir = getActivity().getFilesDir();
					File filesPath = new File(filesDir, "uploads");
					// The mkdirs result is ignored; if the folder is missing, FileOutputStream
					// throws and the handlers below report it.
					filesPath.mkdirs();
					File f = new File(filesPath, fileName);
					if (signerType == UploadKind.CUSTOMER) {
						// The file URI is set before the write; onViewCreated later resolves it to
						// files/uploads by its last path segment.
						item.setCustomerSignatureUrl(Uri.fromFile(f)
								.toString());
					} else {
						item.setDriverSignatureUrl(Uri.fromFile(f)
								.toString());
					}
					try {
						FileOutputStream fout = new FileOutputStream(f);
						BufferedOutputStream bos = new BufferedOutputStream(fout);
						signature.compress(Bitmap.CompressFormat.PNG, 100, bos);
				    	// Closing the buffered stream flushes it and closes the FileOutputStream
				    	// beneath, so the file is complete before the upload is scheduled.
				    	bos.close();
				    	
						final String filePath = f.getPath();
						ServiceHistory model = item;
						UploadKind uploadType = signerType;
						
				    	// Upload the saved signature after a two-minute delay
				    	SendCachedMessagesToServer.handler.postDelayed( 
				    			new SignatureUploadTask( this, model, uploadType, filePath ), 
				    			2 * 60000 );
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Could not save signature, please try again",
								Toast.LENGTH_LONG).show();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Could not save signature, please try again",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			// The item is not saved and the step stays if writing the signature file failed.
			item.save(true);
			super.onClick(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_receipt_signature,
				container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			WindowManager.LayoutParams old = getDialog().getWindow().getAttributes();
			int intendedScreenWidth = dm.widthPixels;
			// Example: a 1080-pixel width gives Math.round(918.0) = 918 pixels, and the height
			// keeps the window's current value.
			intendedScreenWidth = (int) Math.round(intendedScreenWidth * 0.85);
			getDialog().getWindow().setLayout(intendedScreenWidth, old.height);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		signatureView = (SignatureView) view.findViewById(R.id.signature);
		signatureImage = (ImageView) view.findViewById(R.id.sig_image);
		customerDetailsView = view.findViewById(R.id.customer_signature_details);
		String urlData;
		if (signerType == UploadKind.CUSTOMER) {
			urlData = item.getCustomerSignatureUrl();
		} else {
			urlData = item.getDriverSignatureUrl();
		}
		// A stored URI is mapped by its scheme: file URIs point into files/uploads and any other
		// scheme into files/downloads, in both cases by the URI's last path segment.
		if (!TextUtils.isEmpty(urlData)) {
			Uri imageUri = Uri.parse(urlData);
			String fileName = imageUri.getLastPathSegment();
			File filesDir = getActivity().getFilesDir();
			File path;
			if ("file".equalsIgnoreCase(imageUri.getScheme())) {
				path = new File(filesDir, "uploads");
			} else {
				path = new File(filesDir, "downloads");
			}
			path = new File(path, fileName);
			// decodeFile returns null for a missing file, which leaves the image empty while
			// drawing stays locked.
			signatureImage.setImageBitmap(BitmapFactory.decodeFile(path
					.getPath()));
			signatureView.setEnabled(false);
		}
		if (signerType == UploadKind.CUSTOMER) {
			printedNameEdit = (EditText) view.findViewById(R.id.printed_name);
			String printedName = item.getCustomerSignaturePrintedName();
			// When no printed name is stored, the item's contact name is offered.
			if (TextUtils.isEmpty(printedName)) {
				printedName = item.getContactName();
			}
			printedNameEdit.setText(printedName);
			printedTitleEdit = (EditText) view.findViewById(R.id.printed_title);
			printedTitleEdit.setText(item.getCustomerSignatureTitle());
			// Name and title are editable only when a fresh signature can be drawn, matching the
			// lock on the signature view.
			printedNameEdit.setEnabled(signatureView.isEnabled());
			printedTitleEdit.setEnabled(signatureView.isEnabled());
		} else {
			customerDetailsView.setVisibility( View.GONE );
		}
		neutralButton.setText(R.string.text_clear);
		neutralButton.setVisibility(View.VISIBLE);
		// KeyboardVisibilityListener3 measures against the activity's drawer_layout, not the
		// dialog.
		View activityView = getActivity().findViewById(R.id.drawer_layout);
		watchKeyboard(activityView, new KeyboardVisibilityListener3(this,
				activityView));
	}

	public void setSignerType(UploadKind signerType) {
		this.signerType = signerType;
	}
}
