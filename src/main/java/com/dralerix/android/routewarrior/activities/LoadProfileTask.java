/*
 * Fetches setup attributes through ApiClient on a background thread and copies them into the
 * activity's settingsStore, then saves them to App.prefs. On the UI thread, failure shows an error
 * dialog that can only be closed by finishing the activity. Success, when there is network and the
 * state is not stale, starts SyncDataTask. LoginRequestTask starts this task on the thread pool
 * after a single session is chosen and its agreement is accepted. Setters are fed by position from
 * the attribute getters, not by matching names.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.QuestionAttributes;

final class LoadProfileTask extends AsyncTask<Void, Void, Boolean> {
    final LoginActivity activity;

    LoadProfileTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return loadProfile(voids);
    }

    @Override
    public void onPostExecute(Boolean success) {
        handleProfile(success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns true also when getSetup returns null or attributes that are not dirty. Only a thrown
     * Throwable yields false.
     */
    protected Boolean loadProfile(Void... voids) {
        try {
            QuestionAttributes attrs = ApiClient.getSetup();
            // When attrs is null or not dirty, the stored settings keep their earlier values and
            // nothing is saved.
            if (attrs != null && attrs.isDirty()) {
                activity.settingsStore.setAutoAssignRouteToDriver(attrs.isRequired());
                activity.settingsStore.setInspectionsEnabled(attrs.isReadOnly());
                activity.settingsStore.setRequiresTruckInspectionsAtLogin(attrs.isVisible());
                activity.settingsStore.setMotivationalMessageEnabled(attrs.isMandatory());
                activity.settingsStore.setCustomerReceiptDesignatedFacilitySection(attrs.isEnabled());
                activity.settingsStore.setCustomerReceiptDOTShippingSection(attrs.isAnswered());
                activity.settingsStore.setCustomerReceiptGeneratorHeading(attrs.getLabel());
                activity.settingsStore.setCustomerReceiptGeneratorParagraph(attrs.getHint());
                activity.settingsStore.setCustomerReceiptHeaderLine1(attrs.getPlaceholder());
                activity.settingsStore.setCustomerReceiptHeaderLine2(attrs.getDefaultValue());
                activity.settingsStore.setDisposalEntryMenuEnabled(attrs.isMultiline());
                activity.settingsStore.setDisposalDefaultUnit(attrs.getErrorMessage());
                activity.settingsStore.setCompanyOnReceipts(attrs.getMinLength());
                activity.settingsStore.setCustomerReceiptAddress(attrs.getFormat());
                activity.settingsStore.setCustomerReceiptCity(attrs.getUnit());
                activity.settingsStore.setCustomerReceiptPhone(attrs.getSection());
                activity.settingsStore.setCustomerReceiptState(attrs.getCategory());
                activity.settingsStore.setName(attrs.getDescription());
                // Only a max length of exactly 1 turns skipping on. Values such as 0 or 2 turn it
                // off.
                activity.settingsStore.setSkipServiceItemQuantity(attrs.getMaxLength() == 1);
                activity.settingsStore.setShowWorkOrderNumber(attrs.isSaved());
                activity.settingsStore.setMapFeatureEnabled(attrs.isNumeric());
                activity.settingsStore.setShowMapOnStartup(attrs.isCheckable());
                activity.settingsStore.setCustomerReceiptDOTShippingNameDSLI(attrs.isSelected());
                activity.settingsStore.setPetrol(attrs.isLocked());
                activity.settingsStore.setDefaultCustomerReceiptPrintoutCount(attrs.getSortOrder());
                activity.settingsStore.setCustomerLogo(attrs.getCode());
                activity.settingsStore.setCreditCardPaymentEnabled(attrs.isHidden());
                activity.settingsStore.setAutoEmailAddress(attrs.getTag());
                activity.settingsStore.setBakerLanguageInterval(attrs.getRating());
                // Saved once after every setter has run. A throw partway through leaves the
                // in-memory settingsStore partly updated and leaves App.prefs unchanged.
                activity.settingsStore.saveSession(App.prefs);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void handleProfile(Boolean success) {
        if (!success) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("App didn't initialize properly. Kindly restart the app");
            builder.setTitle("Initialization Error");
            builder.setPositiveButton("OK", new FinishClickListener(this));
            // Back cannot dismiss the dialog, so OK, which finishes the activity, is the only way
            // out.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            if (App.updateNetworkState(activity)) {
                if (!App.isMessageStale(activity.settingsStore)) {
                    // Guard against a second SyncDataTask. SyncDataTask clears uploadTask when it
                    // finishes or is cancelled.
                    if (activity.uploadTask == null) {
                        activity.uploadTask = new SyncDataTask(activity);
                        activity.uploadTask.execute((Void[]) null);
                    }
                } else {
                    // Stale state ends the flow here: progress is hidden and no further task
                    // starts.
                    activity.showProgress(false);
                }
            } else {
                App.showNoNetworkDialog(activity);
                activity.showProgress(false);
            }
        }
    }
}
