/*
 * Package-private class that has no fields or members beyond a default constructor.
 */
package com.dralerix.android.routewarrior.fragments;

class EmptyPlaceholder {

    /**
     * Default constructor
     */
    EmptyPlaceholder() {
        super();
    }
}
