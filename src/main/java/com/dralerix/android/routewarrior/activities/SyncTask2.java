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

    /**
     * Any Throwable, errors included, is logged and reported as false.
     */
    protected Boolean syncData(Void... paramVarArgs) {
        try {

            QuestionAttributes localSetup = ApiClient.getSetup();
            // A null or unchanged setup leaves the stored session untouched and still reports
            // true.
            if ((localSetup != null) &&  localSetup.isDirty()) {
                // Loads the current session first, so fields not assigned below keep their stored
                // values.
                SessionState sessionState = SessionState.loadSession(App.prefs);
                sessionState.setAutoAssignRouteToDriver(localSetup.isRequired());
                sessionState.setRequiresTruckInspectionsAtLogin(localSetup.isVisible());
                sessionState.setCustomerReceiptDesignatedFacilitySection(localSetup.isEnabled());
                sessionState.setCustomerReceiptDOTShippingSection(localSetup.isAnswered());
                sessionState.setCustomerReceiptGeneratorHeading(localSetup.getLabel());
                sessionState.setCustomerReceiptGeneratorParagraph(localSetup.getHint());
                sessionState.setCustomerReceiptHeaderLine1(localSetup.getPlaceholder());
                sessionState.setCustomerReceiptHeaderLine2(localSetup.getDefaultValue());
                sessionState.setDisposalEntryMenuEnabled(localSetup.isMultiline());
                sessionState.setDisposalDefaultUnit(localSetup.getErrorMessage());
                sessionState.setCustomerReceiptAddress(localSetup.getFormat());
                sessionState.setCustomerReceiptCity(localSetup.getUnit());
                sessionState.setCustomerReceiptPhone(localSetup.getSection());
                sessionState.setCustomerReceiptState(localSetup.getCategory());
                sessionState.setName(localSetup.getDescription());
                // Skipping is turned on only for a max length of exactly 1. Values 0, 2 or more
                // leave it off.
                sessionState.setSkipServiceItemQuantity(localSetup.getMaxLength() == 1);
                sessionState.setShowWorkOrderNumber(localSetup.isSaved());
                sessionState.setMapFeatureEnabled(localSetup.isNumeric());
                sessionState.setShowMapOnStartup(localSetup.isCheckable());
                sessionState.setCustomerReceiptDOTShippingNameDSLI(localSetup.isSelected());
                sessionState.setPetrol(localSetup.isLocked());
                sessionState.setDefaultCustomerReceiptPrintoutCount(localSetup.getSortOrder());
                sessionState.setCustomerLogo(localSetup.getCode());
                // Runs only after every setter. An exception partway through leaves the saved
                // session as it was.
                sessionState.saveSession(App.prefs);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Also reached from finishSync. Clearing syncTask allows a new sync to start.
     */
    protected void onCancelled() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.activity.syncTask = null;
    }

    /**
     * Both outcomes end the same way: the dialog is closed and syncTask cleared.
     */
    protected void finishSync(Boolean paramBoolean) {
        if (!paramBoolean.booleanValue()) {
        }

        onCancelled();
    }

    protected void onPreExecute() {
        // Indeterminate and not cancelable by the user.
        this.progressDialog = ProgressDialog.show(this.activity, "Syncing with Server", "Please wait...", true, false);
    }

    protected Boolean doInBackground(Void... params) {
        return syncData(params);
    }

    protected void onPostExecute(Boolean success) {
        finishSync(success);
    }
}
