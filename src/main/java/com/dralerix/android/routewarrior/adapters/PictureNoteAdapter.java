/*
 * Shows note rows with a checkbox and the note_text column, and tracks checks in an array indexed
 * by cursor position rather than in the views. swapCursor sizes that array to the new cursor's row
 * count and clears earlier checks. Each checkbox carries its position in its tag so that onClick
 * can flip the matching entry. getCheckedNoteIds turns the checked positions back into note_id
 * values.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

import java.util.ArrayList;
import java.util.List;

public class PictureNoteAdapter extends CursorAdapter implements
        View.OnClickListener {

    private boolean[] checkedPositions;
    private int[] noteIds;

    @SuppressWarnings("deprecation")
    public PictureNoteAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // A ViewHolder is not required.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.picture_note_item, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        check.setTag(cursor.getPosition());
        // A null array, as after a swap to an empty or null cursor, shows every box unchecked.
        check.setChecked(checkedPositions != null && checkedPositions[cursor.getPosition()]);
        check.setOnClickListener(this);
        text.setText(cursor.getString(cursor
                .getColumnIndex("note_text")));
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Checks belong to positions of the old cursor, so they are dropped whenever the cursor
        // changes.
        checkedPositions = null;
        noteIds = null;
        if (newCursor != null) {
            int count = newCursor.getCount();
            if (count > 0) {
                checkedPositions = new boolean[count];
                noteIds = new int[count];
            }
        }
        return super.swapCursor(newCursor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check:
                Integer position = (Integer) v.getTag();
                checkedPositions[position] = !checkedPositions[position];
                break;
        }
    }

    public List<Integer> getCheckedNoteIds() {
        List<Integer> checkedIds = new ArrayList<Integer>();
        if (checkedPositions != null) {
            int count = checkedPositions.length;
            if (count > 0)
                for (int i = 0; i < count; i++) {
                    if (checkedPositions[i]) {
                        // Moves the adapter's cursor; e.g. with positions 0 and 2 checked in a
                        // three-row cursor, this returns the note_id of rows 0 and 2 in that order
                        // and leaves the cursor on row 2.
                        getCursor().moveToPosition(i);
                        checkedIds.add(getCursor().getInt(
                                getCursor().getColumnIndex(
                                        "note_id")));
                    }
                }
        }
        return checkedIds;
    }

}
