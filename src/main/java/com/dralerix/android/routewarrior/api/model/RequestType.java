/*
 * Lists the categories a request can be tagged with, NONE being the starting value.
 */
package com.dralerix.android.routewarrior.api.model;

public enum RequestType {
    NONE , UPLOAD, REMOTE_COMMANDS;
}
