package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.dralerix.android.routewarrior.model.Trailer;

/**
 * Cursor adapter for display and selection of a trailer.
 */
public class ChoiceCursorAdapter extends CursorAdapter {

    /**
     * Constructs a new trailer adapter
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
    public ChoiceCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    /**
     * A view without a CheckedTextViewHolder tag is left unbound.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextViewHolder holder = (CheckedTextViewHolder) view.getTag();
        if(holder != null) {
            Trailer trailer = new Trailer();
            trailer.loadFromCursor(cursor);
            holder.label.setText(trailer.getNumber());
        }
    }
    
    /**
     * Returns the trailer record located at the specified position.
     * 
     * @param position The position
     * @return A trailer record at the position in the cursor or null if the record is not available.
     */
    public Trailer recordAt(int position) {
        // Moves the shared cursor to the position. Returns null for a null cursor or an
        // out-of-range position.
        Trailer trailer = null;
        Cursor cursor = getCursor();
        if(cursor != null) {
            if(cursor.moveToPosition(position)) {
                trailer = new Trailer();
                trailer.loadFromCursor(cursor);
            }
        }
        return trailer;
    }

    /**
     * The platform single-choice row makes text1 a CheckedTextView, so a single-choice list can
     * check it.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(
            android.R.layout.select_dialog_singlechoice, parent, false);
        final CheckedTextViewHolder holder = new CheckedTextViewHolder();
        holder.label = (CheckedTextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    /**
     * Callers get a Trailer, or null, instead of the cursor that CursorAdapter returns by default.
     */
    @Override
    public Object getItem(int position) {
        return recordAt(position);
    }

}
