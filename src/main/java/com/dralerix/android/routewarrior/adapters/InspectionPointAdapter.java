/*
 * Shows cursor rows as checkboxes labeled from the description column and checked when a
 * caller-chosen column holds 1. Each box gets an ItemCheckListener carrying the row's _id. Rows
 * are inflated once in newView with a CheckBoxHolder tag that bindView reuses.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;

import com.dralerix.android.routewarrior.dev.R;

public class InspectionPointAdapter extends CursorAdapter {

    ContentResolver resolver;
    String checkColumn;

    @SuppressWarnings("deprecation")
    public InspectionPointAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        resolver = context.getContentResolver();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckBoxHolder holder = (CheckBoxHolder) view.getTag();
        String id = cursor.getString(cursor
                .getColumnIndex("_id"));
        // The listener is removed first so that setting the recycled box's state does not fire the
        // previous row's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        // setCheckColumn must be called before rows bind; any value other than 1 shows as
        // unchecked.
        holder.checkBox.setChecked(cursor.getInt(cursor
                .getColumnIndex(checkColumn)) == 1);
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, id));
        holder.checkBox
                .setText(cursor.getString(cursor
                        .getColumnIndex("description")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        CheckBoxHolder holder = new CheckBoxHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_checkable_inspection_point, parent, false);
        holder.checkBox = (CheckBox) view.findViewById(R.id.point_description);
        view.setTag(holder);
        return view;
    }

    public void setCheckColumn(String checkColumn) {
        this.checkColumn = checkColumn;
    }
}
