/*
 * Downloads the server setup in the background behind a progress dialog and, when the setup
 * reports changes, copies its values into the saved session. syncData loads the SessionState from
 * the app's preferences, overwrites the fields one by one and saves it back. finishSync then
 * dismisses the dialog and clears activity.syncTask, whatever the outcome.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.QuestionAttributes;
import com.dralerix.android.routewarrior.storage.SessionState;

final class SyncTask2 extends AsyncTask<Void, String, Boolean> {
    final TicketsActivity activity;
    private ProgressDialog progressDialog;

    SyncTask2(TicketsActivity activity) {
        this.activity = activity;
    }

    protected Boolean syncData(Void... params) {
        try {

            QuestionAttributes setup = ApiClient.getSetup();
            // A null setup, or one not marked dirty, leaves the session untouched but still
            // returns true.
            if ((setup != null) &&  setup.isDirty()) {
                // Loading first keeps any session fields that are not set below.
                SessionState sessionState = SessionState.loadSession(App.prefs);
                sessionState.setAutoAssignRouteToDriver(setup.isRequired());
                sessionState.setRequiresTruckInspectionsAtLogin(setup.isVisible());
                sessionState.setCustomerReceiptDesignatedFacilitySection(setup.isEnabled());
                sessionState.setCustomerReceiptDOTShippingSection(setup.isAnswered());
                sessionState.setCustomerReceiptGeneratorHeading(setup.getLabel());
                sessionState.setCustomerReceiptGeneratorParagraph(setup.getHint());
                sessionState.setCustomerReceiptHeaderLine1(setup.getPlaceholder());
                sessionState.setCustomerReceiptHeaderLine2(setup.getDefaultValue());
                sessionState.setDisposalEntryMenuEnabled(setup.isMultiline());
                sessionState.setDisposalDefaultUnit(setup.getErrorMessage());
                sessionState.setCustomerReceiptAddress(setup.getFormat());
                sessionState.setCustomerReceiptCity(setup.getUnit());
                sessionState.setCustomerReceiptPhone(setup.getSection());
                sessionState.setCustomerReceiptState(setup.getCategory());
                sessionState.setName(setup.getDescription());
                // Only a max length of exactly 1 turns skipping on: 1 gives true, while 0 or 2
                // give false.
                sessionState.setSkipServiceItemQuantity(setup.getMaxLength() == 1);
                sessionState.setShowWorkOrderNumber(setup.isSaved());
                sessionState.setMapFeatureEnabled(setup.isNumeric());
                sessionState.setShowMapOnStartup(setup.isCheckable());
                sessionState.setCustomerReceiptDOTShippingNameDSLI(setup.isSelected());
                sessionState.setPetrol(setup.isLocked());
                sessionState.setDefaultCustomerReceiptPrintoutCount(setup.getSortOrder());
                sessionState.setCustomerLogo(setup.getCode());
                // Without this save, the copied values would exist only in the in-memory object.
                sessionState.saveSession(App.prefs);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            e.printStackTrace();
            return false;
        }
    }

    protected void onCancelled() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The activity's handle is cleared on both the cancel path and the finish path.
        this.activity.syncTask = null;
    }

    protected void finishSync(Boolean success) {
        if (!success.booleanValue()) {
        }

        onCancelled();
    }

    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits for the sync to finish.
        this.progressDialog = ProgressDialog.show(this.activity, "Syncing with Server", "Please wait...", true, false);
    }

    protected Boolean doInBackground(Void... params) {
        return syncData(params);
    }

    protected void onPostExecute(Boolean success) {
        finishSync(success);
    }
}
