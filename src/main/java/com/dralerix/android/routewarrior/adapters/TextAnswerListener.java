/*
 * Saves a free-text survey answer when the keyboard reports done, IME_NULL or no key event at all.
 * The survey is saved first if it has no uuid. The answer then takes that uuid and is saved with
 * the field's trimmed text. Returning false lets the field handle the action as it normally would.
 */
package com.dralerix.android.routewarrior.adapters;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.SurveyResponse;

class TextAnswerListener implements TextView.OnEditorActionListener {

	final SurveyAdapter surveyAdapter;
	final SurveyResponse answer;
	final EditText input;

	TextAnswerListener(SurveyAdapter surveyAdapter, SurveyResponse answer, EditText input) {
		this.surveyAdapter = surveyAdapter;
		this.answer = answer;
		this.input = input;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || event == null) {
			if (TextUtils.isEmpty(surveyAdapter.survey.getUuid())) {
				surveyAdapter.survey.save(false);
			}
			answer.setSurveyId(surveyAdapter.survey.getUuid());
			answer.setResponse(input.getText().toString().trim());
			answer.save(false);
		}
		return false;
	}
}
