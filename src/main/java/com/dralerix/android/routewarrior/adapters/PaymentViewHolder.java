/*
 * Caches a payment row's six TextViews, set in PaymentHistoryAdapter.newView and read in bindView.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

final class PaymentViewHolder {

    public TextView method;
    public TextView quantity;
    public TextView amount;
    public TextView rate;
    public TextView date;
    public TextView checkNumber;
}
