package com.dralerix.android.routewarrior.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.ServiceListAdapter;
import com.dralerix.android.routewarrior.content.DispatchServicesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ChargeCode;

import java.util.ArrayList;

/**
 * Services step. It lists the dispatch services of the record's work flow and work order; each row
 * saves its charge when it is checked or when its quantity or rate loses focus.
 */
public class ServicesDialogFragment extends WizardStepDialog {
	private ListView servicesList;

	/**
	 * The focused field is cleared first, so that its focus listener saves the charge being edited
	 * before the step moves on.
	 */
	@Override
	public void onClick(View v) {
		View focused = servicesList.findFocus();
		if (focused != null) {
			focused.clearFocus();
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_services, container, false);
	}

	/**
	 * The rows are the ones ServiceHistory.hasWorkFlowSteps counts: this work flow or none, for
	 * this work order or for work order 0, in sequence order.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ArrayList<ChargeCode> services = new ArrayList<ChargeCode>();
		Cursor cursor = getActivity().getContentResolver().query(
				DispatchServicesTable.contentUri,
				null,
				"(work_flow = ? AND workorder_id = ?) OR ((work_flow IS NULL OR work_flow = '') AND workorder_id = ?) OR (workorder_id = 0 AND work_flow = ?) "
						+ "OR ((work_flow IS NULL OR work_flow = '') AND workorder_id = 0)", new String[] { "" + item.getWorkFlow(), String.valueOf(item.getWorkOrderId()),
						String.valueOf(item.getWorkOrderId()), "" + item.getWorkFlow() }, "sequence");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ChargeCode service = new ChargeCode();
				service.readCursor(cursor);
				services.add(service);
			}
			cursor.close();
		}

		ServiceListAdapter adapter = new ServiceListAdapter(getActivity(), services);
		adapter.setRecord(item);
		servicesList = (ListView) view.findViewById(android.R.id.list);
		servicesList.setAdapter(adapter);
	}
}
