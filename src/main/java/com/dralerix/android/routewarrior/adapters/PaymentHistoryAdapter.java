/*
 * Lists payment history rows. newView inflates a row and caches its six TextViews in a
 * PaymentViewHolder tag, and bindView reads each cursor row into a PayHistory and fills those
 * views. getItem and getPaymentAt move the adapter's cursor to a position and return a new
 * PayHistory, or null when there is no cursor or the position cannot be reached.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.model.PayHistory;
import com.dralerix.android.routewarrior.dev.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentHistoryAdapter extends CursorAdapter {

    /**
     * App.locale is read once, when this class is initialized, so later locale changes do not
     * affect this formatter.
     */
    private static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat(
            "MM-dd-yy", App.locale);

    public PaymentHistoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public Object getItem(int position) {
        return getPaymentAt(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public PayHistory getPaymentAt(int position) {
        PayHistory payment = null;
        Cursor cursor = this.getCursor();
        if (cursor != null) {
            // This moves the shared cursor, so a caller iterating it must not rely on its position
            // afterwards.
            if (cursor.moveToPosition(position)) {
                payment = new PayHistory();
                payment.fromCursor(cursor);
            }
        }
        return payment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_payment_history, parent, false);
        PaymentViewHolder holder = new PaymentViewHolder();
        holder.amount = (TextView) view.findViewById(R.id.amount);
        holder.date = (TextView) view.findViewById(R.id.date);
        holder.method = (TextView) view.findViewById(R.id.method);
        holder.checkNumber = (TextView) view
                .findViewById(R.id.checkNumber);
        holder.quantity = (TextView) view.findViewById(R.id.quantity);
        holder.rate = (TextView) view.findViewById(R.id.rate);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PaymentViewHolder holder = (PaymentViewHolder) view.getTag();
        if (holder != null) {
            PayHistory payment = new PayHistory();
            payment.fromCursor(cursor);
            Date date = new Date();
            date.setTime(payment.getDate());
            holder.date.setText(SHORT_DATE_FORMAT.format(date));
            holder.method.setText(payment.getName());
            // A check number of 0 means none; INVISIBLE hides the view while keeping its space in
            // the row.
            if (payment.getCheckNumber() != 0) {
                holder.checkNumber.setText(String.valueOf(payment.getCheckNumber()));
                holder.checkNumber.setVisibility(View.VISIBLE);
            } else
                holder.checkNumber.setVisibility(View.INVISIBLE);
            // Rounds to cents before formatting as currency in the default locale; e.g. 12.345
            // becomes 1234.5, rounds to 1235, and shows as 12.35.
            holder.amount
                    .setText(DecimalFormat.getCurrencyInstance().format(
                            Math.round(payment.getAmount() * 100.0) / 100f));
            holder.rate
                    .setText(DecimalFormat.getCurrencyInstance().format(
                            Math.round(payment.getRate() * 100.0) / 100f));
            // Shows one decimal place in the default locale, e.g. a quantity of 3.14 shows as 3.1.
            holder.quantity.setText(String.format("%.1f", payment.getQuantity()));
        }
    }
}
