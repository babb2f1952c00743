/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dralerix.android.routewarrior.adapters;

class EmptyHolder {
}
