package com.mapsextensions;

/**
 * Stand-in for the my-location button listener of the com.mapsextensions map layer (a renamed copy
 * of Android Maps Extensions, not served in this form); true consumes the tap.
 */
public interface OnMyLocationButtonClickListener {

    boolean onMyLocationButtonClick();
}
