/*
 * Shows a list of SessionState entries as single-choice rows, each reading the database name and
 * version joined by a comma. getView and isEnabled both read getRouteOptimizationEnabled, so a row
 * drawn greyed out is also one the list won't let the user pick. Every access casts to
 * SessionState, so the list passed in must hold only that type.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.dralerix.android.routewarrior.storage.SessionState;

import java.util.ArrayList;

public class ChoiceAdapter extends BaseAdapter implements ListAdapter {
	private LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	
	public ChoiceAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) getChoice(position);
	}
	
	public SessionState getChoice(int position) {
		return (SessionState) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceViewHolder holder;
		if (convertView == null) {
			// Inflates the platform single-choice row once per new view; the holder keeps its
			// text1 CheckedTextView so recycled rows skip findViewById.
			convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
			holder = new ChoiceViewHolder();
			holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		
		SessionState choice = getChoice(position);
		StringBuilder text = new StringBuilder();
		// For example, a name of "main" and a version of 3 reads "main, 3".
		text.append(choice.getDatabaseName()).append(", ").append(choice.getDatabaseVersion());
		holder.text.setText(text.toString());
		holder.text.setEnabled(choice.getRouteOptimizationEnabled());
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return ((SessionState) getItem(position)).getRouteOptimizationEnabled();
	}
}
