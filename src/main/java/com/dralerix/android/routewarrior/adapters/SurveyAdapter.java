/*
 * Binds survey questions from a cursor to rows showing a yes/no radio pair, a rating bar or a text
 * field, depending on question type. newView inflates the row and caches its widgets in a holder.
 * bindView reads a SurveyQuestion from the current cursor row, restores its saved response into
 * the matching widget, hides the other two and attaches a listener that saves changes. The
 * listeners save through the survey given to setSurvey, which must be set before any answer
 * changes.
 */
package com.dralerix.android.routewarrior.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralerix.android.routewarrior.model.Survey;
import com.dralerix.android.routewarrior.model.SurveyQuestion;
import com.dralerix.android.routewarrior.model.SurveyResponse;
import com.dralerix.android.routewarrior.dev.R;

public class SurveyAdapter extends CursorAdapter {
	/**
	 * Read by the three answer listeners to link each response to the survey and save it.
	 */
	Survey survey;

	public SurveyAdapter(Context context, Cursor cursor, int flags) {
		super(context, cursor, flags);
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_survey_question, parent, false);
		SurveyViewHolder holder = new SurveyViewHolder();
		holder.question = (TextView) view.findViewById(R.id.question);
		holder.radioGroup = (RadioGroup) view.findViewById(R.id.answer_radios);
		holder.yesButton = (RadioButton) view.findViewById(R.id.answer_yes);
		holder.noButton = (RadioButton) view.findViewById(R.id.answer_no);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
		holder.textAnswer = (EditText) view.findViewById(R.id.answer_text);
		view.setTag(holder);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SurveyViewHolder holder = (SurveyViewHolder) view.getTag();
		if (holder != null) {
			SurveyQuestion item = new SurveyQuestion();
			item.readCursor(cursor);
			SurveyResponse answer = item.getResponse();
			// The answer's local id is reset to 0 before any listener can save it.
			answer.setLocalId(0L);
			// The question text is set on every bind.
			holder.question.setText(item.getText());
			switch (item.getType()) {
				case 1: // yes / no
					String oldResponse = answer.getResponse();
					// The listener is removed before the old answer is restored, so showing it
					// doesn't save it again.
					holder.radioGroup.setOnCheckedChangeListener(null);
					if (!TextUtils.isEmpty(oldResponse)) {
						// Stored responses are "1" for yes and "0" for no, as YesNoChangeListener
						// writes them. Any other number leaves the recycled group's check
						// unchanged.
						int response = Integer.parseInt(oldResponse);
						if (response == 1) {
							holder.yesButton.setChecked(true);
						} else if (response == 0){
							holder.noButton.setChecked(true);
						}
					} else {
						// With no saved answer, clearCheck removes a check left from a recycled
						// row while no listener is attached.
						holder.radioGroup.clearCheck();
					}
					holder.radioGroup.setVisibility(View.VISIBLE);
					holder.radioGroup.setOnCheckedChangeListener(new YesNoChangeListener(this, answer));
					holder.ratingBar.setVisibility(View.GONE);
					holder.textAnswer.setVisibility(View.GONE);
					break;
				case 2: // rating
					holder.radioGroup.setVisibility(View.GONE);
					oldResponse = answer.getResponse();
					holder.ratingBar.setOnRatingBarChangeListener(null);
					if (!TextUtils.isEmpty(oldResponse)) {
						// The stored rating is the float text that RatingChangeListener saved,
						// e.g. "3.5".
						holder.ratingBar.setRating(Float.parseFloat(oldResponse));
					} else {
						holder.ratingBar.setRating(0f);
					}
					holder.ratingBar.setVisibility(View.VISIBLE);
					holder.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, answer));
					holder.textAnswer.setVisibility(View.GONE);
					break;
				case 3: // free text
					holder.radioGroup.setVisibility(View.GONE);
					holder.ratingBar.setVisibility(View.GONE);
					oldResponse = answer.getResponse();
					if (!TextUtils.isEmpty(oldResponse)) {
						holder.textAnswer.setText(oldResponse);
					} else {
						holder.textAnswer.setText("");
					}
					holder.textAnswer.setVisibility(View.VISIBLE);
					// The listener is replaced on each bind, and it saves only on the editor
					// actions TextAnswerListener accepts.
					holder.textAnswer.setOnEditorActionListener(new TextAnswerListener(this, answer, holder.textAnswer));
					break;
				// Unknown types leave all three widgets as the recycled view had them.
				default:
					break;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return (Object) getAnswer(position);
	}

	/**
	 * Returns null when there is no cursor or the position is out of range. Otherwise it returns a
	 * new question read from that row, which moves the adapter's cursor.
	 */
	public SurveyQuestion getAnswer(int position) {
		SurveyQuestion item = null;
		Cursor cursor = getCursor();
		if (cursor != null && cursor.moveToPosition(position)) {
			item = new SurveyQuestion();
			item.readCursor(cursor);
		}
		return item;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}
}
