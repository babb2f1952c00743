package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

/**
 * Adapts a list of Inspection Point cursor rows into a list of displayable entries.
 */
public class InspectionPointAdapter2 extends CursorAdapter {
    
    /**
     * Constructs a new adapter populated with inspection point definitions.
     * 
     * @param context The context for interacting with system resources
     * @param cursor The source data
     * @param flags Flags changing the behavior of the cursor adapter
     */
    public InspectionPointAdapter2(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must have a description column. Otherwise getColumnIndex returns -1 and
        // getString fails.
        InspectionPointHolder holder = (InspectionPointHolder) view.getTag();
        holder.description.setText(
                cursor.getString(cursor.getColumnIndex("description")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Setting the tag here is what allows bindView to cast it without a null check.
        InspectionPointHolder holder = new InspectionPointHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_inspection_point, parent, false);
        holder.description = (TextView) view.findViewById(R.id.point_description);
        view.setTag(holder);
        return view;
    }

}
