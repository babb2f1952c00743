package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.dralerix.android.routewarrior.model.Mechanic;

/**
 * Cursor adapter for display and selection of a mechanic by name.
 */
public class NameChoiceAdapter extends CursorAdapter {

    /**
     * Constructs a new mechanic name adapter
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
    public NameChoiceAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A view without a CheckedTextHolder tag is left unbound.
        CheckedTextHolder holder = (CheckedTextHolder) view.getTag();
        if(holder != null) {
        	Mechanic mechanicRecord = new Mechanic();
        	mechanicRecord.fromCursor(cursor);
            holder.text.setText(mechanicRecord.getName());
        }
    }
    
    public Mechanic nameAt(int position) {
        // Moves the shared cursor to the position. Returns null for a null cursor or an
        // out-of-range position.
        Mechanic mechanicRecord = null;
        Cursor cursor = getCursor();
        if(cursor != null) {
            if(cursor.moveToPosition(position)) {
            	mechanicRecord = new Mechanic();
            	mechanicRecord.fromCursor(cursor);
            }
        }
        return mechanicRecord;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The platform single-choice row makes text1 a CheckedTextView that a single-choice list
        // can check.
        final View view = LayoutInflater.from(context).inflate(
            android.R.layout.select_dialog_singlechoice, parent, false);
        final CheckedTextHolder holder = new CheckedTextHolder();
        holder.text = (CheckedTextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public Object getItem(int position) {
        // Callers get a Mechanic, or null, instead of the cursor.
        return nameAt(position);
    }

}
