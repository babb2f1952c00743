package com.dralerix.android.routewarrior.fragments;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters.SurveyAdapter;
import com.dralerix.android.routewarrior.content.SurveyQuestionsTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.Survey;

/**
 * Survey step. It shows the questions of the record's work flow with their answers, and the
 * responder's name, title and ok-to-contact choice. Each answer is saved as soon as it changes;
 * Next saves the survey header, which is what marks the step done.
 */
public class SurveyDialogFragment extends WizardStepDialog implements LoaderManager.LoaderCallbacks<Cursor> {
	private Survey survey;
	private SurveyAdapter adapter;
	private EditText responderNameEdit;
	private EditText responderTitleEdit;
	private CheckBox okToContactCheck;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			survey.setResponderName(responderNameEdit.getText().toString().trim());
			survey.setResponderTitle(responderTitleEdit.getText().toString().trim());
			survey.setOkToContact(okToContactCheck.isChecked());
			survey.save(true);
		}
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_survey, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The record's survey is read back when one was saved before; otherwise it stays new and
		// gets its uuid on the first save.
		survey = new Survey();
		survey.setRecordId(item.getRecordId());
		survey.load();

		responderNameEdit = (EditText) view.findViewById(R.id.responder_name);
		responderNameEdit.setText(survey.getResponderName());
		responderTitleEdit = (EditText) view.findViewById(R.id.responder_title);
		responderTitleEdit.setText(survey.getResponderTitle());
		okToContactCheck = (CheckBox) view.findViewById(R.id.ok_to_contact);
		okToContactCheck.setChecked(survey.isOkToContact());

		adapter = new SurveyAdapter(getActivity(), null, 0);
		adapter.setSurvey(survey);
		ListView questionsList = (ListView) view.findViewById(android.R.id.list);
		questionsList.setAdapter(adapter);

		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * The first argument binds the survey uuid of the joined answers, the second the record's work
	 * flow. Questions with no work flow are asked on every record.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), SurveyQuestionsTable.contentUri, null,
				"(A.work_flow IS NULL OR A.work_flow = '' OR A.work_flow = ?)",
				new String[] { "" + survey.getUuid(), "" + item.getWorkFlow() }, "A.sequence");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
