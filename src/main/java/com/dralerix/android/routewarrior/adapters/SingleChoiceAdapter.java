/*
 * Shows a fixed string array as single-choice dialog rows, reusing each row through a
 * SingleChoiceHolder in its tag. When disableThirdItem is set, the item at position 2 is disabled
 * both for clicks and in how it is drawn.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

public class SingleChoiceAdapter extends BaseAdapter implements ListAdapter {

    private String[] items = new String[]{};
    private LayoutInflater inflater;
    private boolean disableThirdItem;

    public SingleChoiceAdapter(Context context, String[] items,
                               boolean disableThirdItem) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.disableThirdItem = disableThirdItem;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getStringItem(position);
    }

    public String getStringItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // IDs are the positions themselves, 0 to getCount() - 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    android.R.layout.select_dialog_singlechoice, null);
            holder = new SingleChoiceHolder();
            holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SingleChoiceHolder) convertView.getTag();
        }
        String item = this.getStringItem(position);
        // Concatenating with "" shows a null entry as the text "null" instead of failing.
        holder.text.setText("" + item);
        holder.text.setEnabled(isEnabled(position));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 2, the third row, can be disabled; e.g. with the flag set, rows 0, 1 and 3
        // stay enabled.
        return !(position == 2 && disableThirdItem);
    }

}
