package com.dralerix.android.routewarrior.fragments;

import android.net.Uri;

import com.dralerix.android.routewarrior.api.model.UploadKind;

/**
 * The callback interface for the SignatureDialogFragment
 */
public interface SignatureSaveCallback {

    /**
     * Called after the signature image has been saved
     * @param role The role of the signer
     * @param uri The saved image file
     */
    void onSignatureSaved(UploadKind role, Uri uri);
}
