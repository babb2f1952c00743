/*
 * The document kinds to print: a daily summary or a receipt.
 */
package com.dralerix.android.routewarrior.activities;

enum PrintType {
    DAILY_SUMMARY, RECEIPT

}
