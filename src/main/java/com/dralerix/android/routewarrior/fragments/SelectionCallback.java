/*
 * Callback for choosing a delivery and toggling a button.
 */
package com.dralerix.android.routewarrior.fragments;

public interface SelectionCallback {
    void onDeliveryChosen(long id);
    void setButtonEnabled(boolean enabled);
}
