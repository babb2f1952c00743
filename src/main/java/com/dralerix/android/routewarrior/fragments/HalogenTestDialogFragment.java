package com.dralerix.android.routewarrior.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

/**
 * An additional step for service tickets or service ticket history steps.
 */
public class HalogenTestDialogFragment extends WizardStepDialog implements RadioGroup.OnCheckedChangeListener {

    // begin fields
    private TextView questionText;

    /**
     * Must be set before the view is created. If it is null or empty, the layout's own text is
     * kept.
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    private String question;
    private RadioGroup resultGroup;
    // end fields

    // begin methods
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButtonFail:
                // Answers are stored as 0 for fail and 1 for pass. Any other id keeps the answer
                // but still saves and enables next.
                item.setPassfailAnswer(0);
                break;
            case R.id.radioButtonPass:
                item.setPassfailAnswer(1);
                break;
            default:
                break;
        }
        // Saves on every change, not only when next is pressed.
        item.save(true);
        nextButton.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_halogen_test, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // size the dialog to 90% of the screen
        if (getDialog() != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            double screenWidth = displayMetrics.widthPixels;
            double screenHeight = displayMetrics.heightPixels;
            int dialogWidth = (int) Math.round(screenWidth * 0.9);
            int dialogHeight = (int) Math.round(screenHeight * 0.9);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        questionText = (TextView)view.findViewById(R.id.step_question);
        resultGroup = (RadioGroup)view.findViewById(R.id.rdGroup);

        // at this point, we can interrogate the data about this item and select the proper radio button
        int defaultValue = item.getPassfailAnswer();
        // Stored values other than 0 and 1 leave no button checked.
        if (defaultValue == 1) {
            resultGroup.check(R.id.radioButtonPass);
        } else if (defaultValue == 0) {
            resultGroup.check(R.id.radioButtonFail);
        }
        // now that we're here, we'll insert our question into the requisite textview...
        if (!TextUtils.isEmpty(question)) {
            questionText.setText(question);
        }

        // and listen for clicks to update the item's state...
        resultGroup.setOnCheckedChangeListener(this);
        // and grey out the 'next' button until someone clicks on one of these....
        nextButton.setEnabled(defaultValue > -1);
    }
    // end methods
}
