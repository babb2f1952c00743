/*
 * Wizard step that collects a signer's printed name, an optional title and a hand-drawn signature.
 * It saves them as a Backer record tied to the step item's work order and site, and queues the
 * signature image for upload. When the view is created it reloads the backer, fills the fields
 * and, if a signature URL exists, shows the stored image and disables the drawing pad. Clear
 * empties both and enables the pad again. Next validates the input, saves the backer, writes a new
 * drawing as a PNG under the app's "uploads" folder and enqueues a FileUpload before the base
 * class advances the wizard.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import com.dralerix.android.routewarrior.model.Backer;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.SignatureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class BackerSignatureDialog extends WizardStepDialog {
    private EditText printedName;
    private EditText printedTitle;
    private SignatureView signatureView;
    private ImageView signatureImage;
    /**
     * Protected, so a subclass can change the upload kind that the signature file is queued under.
     */
    protected UploadKind signatureType = UploadKind.BAKER_SIGNATURE;

    /**
     * Created empty in the constructor and filled by reload in onViewCreated, so one instance is
     * shared by the load and save paths.
     */
    private Backer backer;

    public BackerSignatureDialog() {
        backer = new Backer();
    }

    @Override
    public void onClick(View v) {
        // Clears any earlier error before the checks run again, so a fixed name no longer shows
        // the old message.
        printedName.setError(null);

        int id = v.getId();
        if (id == R.id.btn_neutral) {
            signatureImage.setImageBitmap(null);
            signatureView.clear();
            signatureView.setEnabled(true);
            backer.setSignatureCleared(true);
        } else if (id == R.id.next) {
            // A signature counts when either the pad holds a drawing or the image view holds a
            // bitmap loaded from an earlier save. With neither, a toast asks for one and nothing
            // is saved.
            if (TextUtils.isEmpty(printedName.getText())) {
                printedName.setError("Enter Name");
                printedName.requestFocus();
            } else if (signatureView.getSignature() == null &&
                    (signatureImage.getDrawable() == null ||
                            ((BitmapDrawable) signatureImage.getDrawable()).getBitmap() == null)) {
                Toast.makeText(getActivity(), "Please sign to completion the step", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // A row id of 0 gets a fresh random UUID. A non-zero row id keeps the UUID it
                // already has.
                if (backer.getRowId() == 0) {
                    String uuid = UUID.randomUUID().toString();
                    backer.setUuid(uuid);
                }
                backer.setName(printedName.getText().toString());
                // An empty title field leaves whatever title the backer already had rather than
                // clearing it.
                if (!TextUtils.isEmpty(printedTitle.getText())) {
                    backer.setTitle(printedTitle.getText().toString());
                }
                // The creation time is reset to now on every save, not only on the first one.
                backer.setCreationTime(new Date().getTime());
                backer.setWorkorderId(item.getWorkOrderId());
                backer.setSiteId(item.getSiteId());
                backer.save(false);

                // A disabled pad means a stored image is being shown, so a file is written only
                // for a drawing made since the last Clear. For example, with a reloaded signature
                // left untouched, no new upload is queued.
                if (signatureView.getSignature() != null && signatureView.isEnabled()) {
                    Bitmap bitmap = signatureView.getSignature();
                    // A random name keeps each new signature from overwriting an earlier file in
                    // the same folder.
                    String filename = UUID.randomUUID().toString() + ".png";
                    File userStorage = getActivity().getFilesDir();
                    File userDir = new File(userStorage, "uploads");
                    userDir.mkdirs();
                    File sigFile = new File(userDir, filename);

                    try {
                        FileOutputStream fout = new FileOutputStream(sigFile);
                        BufferedOutputStream buffer = new BufferedOutputStream(fout);
                        // The quality argument has no effect for lossless PNG output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
                        // Closing flushes the buffered bytes, so the file is complete before the
                        // upload that names it is enqueued.
                        buffer.close();

                        // The upload gets the full path of the written file, not the bare UUID
                        // name.
                        filename = sigFile.getPath();
                        FileUpload upload = new FileUpload(backer, signatureType);
                        upload.setFilename(filename);
                        upload.enqueue();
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

                // The step does not advance if writing the file failed; the user is told and can
                // try again.
                super.onClick(v);
            }
        } else {
            // Previous and any other button go straight to the base handling, without validation.
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_backer_signature, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The dialog takes 85% of the screen width and keeps its own height. For example, 1080
            // pixels gives Math.round(918.0) = 918.
            int width = (int) Math.round(dm.widthPixels * 0.85);

            dialog.getWindow().setLayout(width, params.height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        signatureView = (SignatureView) view.findViewById(R.id.signature);
        signatureImage = (ImageView) view.findViewById(R.id.sig_image);
        printedName = (EditText) view.findViewById(R.id.printed_name);
        printedTitle = (EditText) view.findViewById(R.id.printed_title);

        // The neutral button acts as Clear here; the base class keeps the dialog open when it is
        // pressed.
        neutralButton.setText(R.string.text_clear);
        neutralButton.setVisibility(View.VISIBLE);

        // The step item's work order id is set on the backer before reload runs.
        backer.setWorkorderId(item.getWorkOrderId());
        backer.reload();
        printedName.setText(backer.getName());
        printedTitle.setText(backer.getTitle());
        String sigUrl = backer.getSignatureUrl();
        if (!TextUtils.isEmpty(sigUrl)) {
            // Only the last path segment is kept as the file name. A file-scheme URL is looked up
            // in "uploads", where this dialog writes signatures, and any other scheme is looked up
            // in "downloads".
            Uri uri = Uri.parse(sigUrl);
            String filename = uri.getLastPathSegment();
            File userStorage = getActivity().getFilesDir();
            File userDir;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                userDir = new File(userStorage, "uploads");
            } else {
                userDir = new File(userStorage, "downloads");
            }
            File sigFile = new File(userDir, filename);
            // If the file is absent, decodeFile yields null and the image stays blank, while the
            // pad is still disabled until Clear is pressed.
            Bitmap bitmap = BitmapFactory.decodeFile(sigFile.getPath());
            signatureImage.setImageBitmap(bitmap);
            signatureView.setEnabled(false);
        }

        // The listener is registered through the base class, which removes it again in
        // onDestroyView.
        View root = getActivity().findViewById(R.id.drawer_layout);
        watchKeyboard(root, new KeyboardVisibilityListener4(this, root));
    }

}
