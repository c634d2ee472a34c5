/*
 * Holds the views of one sentry question row, looked up once, so the adapter can rebind them each
 * time the row is recycled.
 */
package in.punch.alert.ui.sentry;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

	private TextView questionText;
	private RadioButton yesButton;
	private RadioButton noButton;
	private RadioGroup answerGroup;

	public QuestionViewHolder(View view) {
		super(view);
		questionText = (TextView) view.findViewById(R.id.tv_question);
		yesButton = (RadioButton) view.findViewById(R.id.rb_yes);
		noButton = (RadioButton) view.findViewById(R.id.rb_no);
		// The adapter clears and checks this group by the IDs of the yes and no buttons, so both
		// buttons must sit inside it for a stored answer to show again.
		answerGroup = (RadioGroup) view.findViewById(R.id.rg_answer);
	}

	public TextView getQuestionText() {
		return questionText;
	}

	public RadioButton getYesButton() {
		return yesButton;
	}

	public RadioButton getNoButton() {
		return noButton;
	}

	public RadioGroup getAnswerGroup() {
		return answerGroup;
	}
}
