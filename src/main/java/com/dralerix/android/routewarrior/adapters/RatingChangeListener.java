/*
 * Stores a star rating as the survey answer, but only for changes made by the user, so setRating
 * during binding writes nothing. If the survey has no uuid it is saved first. The answer then
 * takes the survey's uuid and is saved with the rating as text, e.g. 3.5 becomes "3.5".
 */
package com.dralerix.android.routewarrior.adapters;

import android.text.TextUtils;
import android.widget.RatingBar;

import com.dralerix.android.routewarrior.model.SurveyResponse;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	final SurveyAdapter surveyAdapter;
	final SurveyResponse answer;

	RatingChangeListener(SurveyAdapter surveyAdapter, SurveyResponse answer) {
		this.surveyAdapter = surveyAdapter;
		this.answer = answer;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (fromUser) {
			if (TextUtils.isEmpty(surveyAdapter.survey.getUuid())) {
				surveyAdapter.survey.save(false);
			}
			answer.setSurveyId(surveyAdapter.survey.getUuid());
			answer.setResponse(String.valueOf(rating));
			answer.save(false);
		}
	}

}
