/*
 * Callback that receives a numeric result code and a message text.
 */
package com.dralerix.android.routewarrior.listener;

public interface ResultListener {
    public void onResult(int resultCode, String message);
}
