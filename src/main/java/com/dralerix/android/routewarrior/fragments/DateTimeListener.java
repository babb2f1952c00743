/*
 * Callback through which a host activity receives a chosen date and time.
 */
package com.dralerix.android.routewarrior.fragments;

public interface DateTimeListener {
    public void onTimeSelected(long timestamp);
}
