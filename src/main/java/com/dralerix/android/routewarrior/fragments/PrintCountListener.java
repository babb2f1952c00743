/*
 * Callback through which a host activity receives the receipt print count.
 */
package com.dralerix.android.routewarrior.fragments;

public interface PrintCountListener {
    void setPrintCount(int count);
}
