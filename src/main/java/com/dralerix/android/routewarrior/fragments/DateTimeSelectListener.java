/*
 * Receives the chosen date and time as epoch milliseconds.
 */
package com.dralerix.android.routewarrior.fragments;

public interface DateTimeSelectListener {
    void onDateTimeSelected(long dateTimeInMillis);
}
