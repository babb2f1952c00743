/*
 * The two view modes; PrintReceiptTask2 picks its progress title from them.
 */
package com.dralerix.android.routewarrior.activities;

enum PrintType2 {
    DAILY_SUMMARY, RECEIPT
}
