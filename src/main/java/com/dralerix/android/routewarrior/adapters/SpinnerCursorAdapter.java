/*
 * Shows payment methods from a cursor as spinner dropdown rows. Each row is bound by reading it
 * into a PayMethod and showing its name through a SpinnerViewHolder stored in the view's tag.
 * getItem and getLookupItem move the adapter's cursor to a position and build a PayMethod from it.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.PayMethod;
import com.dralerix.android.routewarrior.dev.R;

public class SpinnerCursorAdapter extends CursorAdapter {

    @SuppressWarnings("deprecation")
    public SpinnerCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public PayMethod getLookupItem(int position) {
        PayMethod item = null;
        Cursor cursor = getCursor();
        if (cursor != null) {
            // Returns null when there is no cursor or the position can't be reached; on success
            // the shared cursor stays on that row.
            if (cursor.moveToPosition(position)) {
                item = new PayMethod();
                item.fromCursor(cursor);
            }
        }
        return item;
    }

    @Override
    public Object getItem(int position) {
        return getLookupItem(position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SpinnerViewHolder holder = (SpinnerViewHolder) view.getTag();
        // A view without a holder tag is left unchanged.
        if (holder != null) {
            PayMethod item = new PayMethod();
            item.fromCursor(cursor);
            holder.text.setText(item.getName());
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
        SpinnerViewHolder holder = new SpinnerViewHolder();
        holder.text = (TextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

}
