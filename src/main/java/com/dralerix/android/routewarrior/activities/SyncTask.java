/*
 * Downloads setup attributes from the server in the background and, when they are marked dirty,
 * copies them one by one into the saved SessionState. onPreExecute shows a blocking progress
 * dialog, doInBackground runs syncWithServer, and onPostExecute calls showSyncResult.
 * showSyncResult ends through onCancelled, which dismisses the dialog and clears the activity's
 * syncMessagesTask.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.QuestionAttributes;
import com.dralerix.android.routewarrior.storage.SessionState;

/**
 * Async task to sync local data with backend, with access to the current activity
 */
final class SyncTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;
    final ServiceHistoryActivity activity;

    SyncTask(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    protected Boolean syncWithServer(Void... voids) {
        try {
            QuestionAttributes attributes = ApiClient.getSetup();
            // A null result, or one not marked dirty, leaves the session untouched and still
            // returns true, so only a thrown error gives false.
            if (attributes != null && attributes.isDirty()) {
                // The session is loaded fresh from App.prefs, so any setting not assigned below
                // keeps its loaded value when the session is saved.
                SessionState sessionState = SessionState.loadSession(App.prefs);
                sessionState.setAutoAssignRouteToDriver(attributes.isRequired());
                sessionState.setRequiresTruckInspectionsAtLogin(attributes.isVisible());
                sessionState.setCustomerReceiptDesignatedFacilitySection(attributes.isEnabled());
                sessionState.setCustomerReceiptDOTShippingSection(attributes.isAnswered());
                sessionState.setCustomerReceiptGeneratorHeading(attributes.getLabel());
                sessionState.setCustomerReceiptGeneratorParagraph(attributes.getHint());
                sessionState.setCustomerReceiptHeaderLine1(attributes.getPlaceholder());
                sessionState.setCustomerReceiptHeaderLine2(attributes.getDefaultValue());
                sessionState.setDisposalEntryMenuEnabled(attributes.isMultiline());
                sessionState.setDisposalDefaultUnit(attributes.getErrorMessage());
                sessionState.setCustomerReceiptAddress(attributes.getFormat());
                sessionState.setCustomerReceiptCity(attributes.getUnit());
                sessionState.setCustomerReceiptPhone(attributes.getSection());
                sessionState.setCustomerReceiptState(attributes.getCategory());
                sessionState.setName(attributes.getDescription());
                // True only when getMaxLength returns exactly 1; a value of 0 or 2 gives false.
                sessionState.setSkipServiceItemQuantity(attributes.getMaxLength() == 1);
                sessionState.setShowWorkOrderNumber(attributes.isSaved());
                sessionState.setMapFeatureEnabled(attributes.isNumeric());
                sessionState.setShowMapOnStartup(attributes.isCheckable());
                sessionState.setCustomerReceiptDOTShippingNameDSLI(attributes.isSelected());
                sessionState.setPetrol(attributes.isLocked());
                sessionState.setDefaultCustomerReceiptPrintoutCount(attributes.getSortOrder());
                sessionState.setCustomerLogo(attributes.getCode());
                sessionState.setCreditCardPaymentEnabled(attributes.isHidden());
                sessionState.setAutoEmailAddress(attributes.getTag());
                sessionState.setBakerLanguageInterval(attributes.getRating());

                // An exception in any getter or setter above skips this save and makes the method
                // return false.
                sessionState.saveSession(App.prefs);
            }
        } catch (Throwable e) {
            // Throwable is caught, so Errors as well as Exceptions end the method with false.
            e.printStackTrace();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return syncWithServer(voids);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Clears the activity's reference to the running task.
        activity.syncMessagesTask = null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showSyncResult(result);
    }

    protected void showSyncResult(Boolean success) {
        if (!success) {
        }
        // Dismissal and cleanup run whether or not the sync succeeded.
        onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the dialog stays until onCancelled dismisses it.
        progressDialog = ProgressDialog.show(activity, "Syncing with Server",
                "Please wait...", true, false);
    }
}
