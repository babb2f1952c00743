/*
 * Lists the HTTP verbs a request object can be given.
 */
package com.dralerix.android.routewarrior.api.model;

public enum HttpMethod {
    DELETE, POST, PUT;
}
