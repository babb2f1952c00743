package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.CompletionItem;

import java.util.ArrayList;

/**
 * Adapter to supply completion steps for a list.
 */
public class CompletionStepAdapter extends BaseAdapter {

    /** The inflater will be used to create views defined in XML.  */
    private LayoutInflater inflater;
    /** The items that will be displayed by the adapter. */
    private ArrayList items;

    /**
     * Construct an instance of a completion step adapter.  Build objects
     * from XML layouts within a specific context.
     * 
     * @param context The context used for providing the layout inflater
     * @param items The completion items to display
     */
    public CompletionStepAdapter(Context context, ArrayList items) {
        super();
        inflater = LayoutInflater.from(context);
        // Only the reference is kept. After changing the list, call notifyDataSetChanged so rows
        // redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the <code>CompletionItem</code> at a specific position in the list.
     *
     * @param position The position within the list
     */
    public CompletionItem itemAt(int position) {
        // Every element must be a CompletionItem. The raw list is cast here, and anything else
        // throws ClassCastException.
        return (CompletionItem) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CompletionStepHolder holder;
        // A recycled row reuses the holder from its tag. Only a newly inflated row runs
        // findViewById.
        if(view == null) {
            view = inflater.inflate(R.layout.item_completion_step, null);
            holder = new CompletionStepHolder();
            holder.textLabel = (TextView) view.findViewById(android.R.id.text1);
            holder.checkImage = (ImageView) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (CompletionStepHolder) view.getTag();
        }
        CompletionItem item = itemAt(position);
        holder.textLabel.setText(item.getLabel());
        // Both branches set the image because a recycled row still shows its previous item's check
        // state.
        if(item.isDone()) {
            holder.checkImage.setImageResource(R.drawable.btn_check_buttonless_on);
        } else {
            holder.checkImage.setImageResource(R.drawable.btn_check_buttonless_off);
        }
        return view;
    }
}
