/*
 * Holds one survey row's question text, yes/no radio group and buttons, rating bar and text
 * answer, cached by SurveyAdapter.newView.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

final class SurveyViewHolder {
	public TextView question;
	public RadioGroup radioGroup;
	public RadioButton yesButton;
	public RadioButton noButton;
	public RatingBar ratingBar;
	public EditText textAnswer;
}
