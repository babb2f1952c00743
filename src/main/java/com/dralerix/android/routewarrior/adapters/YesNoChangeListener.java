/*
 * Saves a yes/no survey answer whenever the radio group's check changes. The yes button stores
 * "1", and any other id stores "0", including -1 when the group is cleared. The survey is saved
 * first if it has no uuid; the answer is then linked to that uuid and saved.
 */
package com.dralerix.android.routewarrior.adapters;

import android.text.TextUtils;
import android.widget.RadioGroup;

import com.dralerix.android.routewarrior.model.SurveyResponse;
import com.dralerix.android.routewarrior.dev.R;

class YesNoChangeListener implements RadioGroup.OnCheckedChangeListener {

	final SurveyAdapter surveyAdapter;
	final SurveyResponse answer;

	YesNoChangeListener(SurveyAdapter surveyAdapter, SurveyResponse answer) {
		this.surveyAdapter = surveyAdapter;
		this.answer = answer;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.answer_yes) {
			answer.setResponse("1");
		} else {
			answer.setResponse("0");
		}
		if (TextUtils.isEmpty(surveyAdapter.survey.getUuid())) {
			surveyAdapter.survey.save(false);
		}
		answer.setSurveyId(surveyAdapter.survey.getUuid());
		answer.save(false);
	}
}
