/*
 * Callback pair that a confirmation dialog notifies when the user accepts or declines.
 */
package com.dralerix.android.routewarrior.fragments;

public interface AgreementListener {
    void onAccept();
    void onDecline();
}
