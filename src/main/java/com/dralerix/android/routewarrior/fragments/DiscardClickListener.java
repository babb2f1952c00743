/*
 * Positive-button handler of the discard confirmation. It clears every inspection point's flag in
 * the truck and trailer columns of the fragment's current step. It then deletes any saved
 * signature image files and the step's draft, and puts the form back into its not-started state.
 * It reads and drives the fragment's package-visible fields, so onViewCreated must have set them
 * before the dialog can be shown.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.model.InspectionDraft;

import java.io.File;

class DiscardClickListener implements DialogInterface.OnClickListener {
    final InspectionFragment fragment;

    DiscardClickListener(InspectionFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentValues cv = new ContentValues();
        cv.put(fragment.truckColumn, false);
        cv.put(fragment.trailerColumn, false);
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        // A null selection updates every row, so all checked points in this step's truck and
        // trailer columns go back to false.
        resolver.update(InspectionPointsTable.contentUri, cv, null, null);
        resolver.notifyChange(InspectionPointsTable.contentUri, null);
        fragment.resetFields();
        // remove both signatures
        String driverSigUrl = InspectionDraft.findOrCreate(fragment.step).getDriverSignatureUrl();
        if (!TextUtils.isEmpty(driverSigUrl)) {
            Uri uri = Uri.parse(driverSigUrl);
            // The stored signature value is a URI; only its path part is used to find the local
            // file, and the result of delete is ignored.
            File f = new File(uri.getPath());
            f.delete();
        }
        String mechSigUrl = InspectionDraft.findOrCreate(fragment.step).getMechanicSignatureUrl();
        if (!TextUtils.isEmpty(mechSigUrl)) {
            Uri uri = Uri.parse(mechSigUrl);
            File f = new File(uri.getPath());
            f.delete();
        }
        // The draft is deleted only after both signature paths have been read from it.
        InspectionDraft.findOrCreate(fragment.step).delete(true);

        // Previous sends the switcher back to the point grids and hides Save; the lines below then
        // hide Next and Discard and bring back Start and the click trap.
        fragment.previousButton.performClick();
        fragment.startButton.setVisibility(View.VISIBLE);
        fragment.laterButton.setVisibility(View.GONE);
        fragment.nextButton.setVisibility(View.GONE);
        fragment.discardButton.setVisibility(View.GONE);
        fragment.clickTrap.setVisibility(View.VISIBLE);
    }
}
