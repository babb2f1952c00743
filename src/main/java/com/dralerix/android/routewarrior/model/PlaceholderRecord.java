/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.dralerix.android.routewarrior.model;

public class PlaceholderRecord {
}
