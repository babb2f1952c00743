package com.dralerix.android.routewarrior.fragments;

/**
 * Called with the trimmed odometer reading when OK is pressed in the mileage dialog. It is never
 * called on Cancel.
 */
public interface TextListener {
    void onMileageEntered(String mileage);
}
