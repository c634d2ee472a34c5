package in.punch.alert.ui.sentry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.SentryAnswers;
import in.punch.alert.api.v3.models.response.SentryQuestions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows yes/no questions and records one answer per question, stored at the same position as its
 * question.
 */
public class QuestionAdapter extends RecyclerView.Adapter {

	private List<SentryQuestions> questions;
	private SentryAnswers[] answers;
	private boolean[] answeredYes;

	public QuestionAdapter(SentryQuestions[] questions) {
		this.questions = new ArrayList<>(Arrays.asList(questions));
		// There is one answer slot per question. A slot stays null until answered, and
		// SentryQuestionsFragment uses that to block moving on.
		this.answers = new SentryAnswers[questions.length];
		this.answeredYes = new boolean[questions.length];
	}

	public QuestionViewHolder createQuestionHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_question, parent, false);
		return new QuestionViewHolder(v);
	}

	public SentryAnswers[] getAnswers() {
		// Returns the live array, not a copy, so it keeps changing as the user answers.
		return answers;
	}

	// Replace the contents of a view (invoked by the layout manager)
	public void bindQuestion(QuestionViewHolder holder, int position) {
		SentryQuestions question = questions.get(position);
		// - get element from your data set at this position
		// - replace the contents of the view with that element
		holder.getQuestionText().setText(question.getQuestion());
		// Clears the radio group so a recycled row does not show an earlier question's choice.
		// Stored answers are kept and shown again.
		holder.getAnswerGroup().clearCheck();
		if (answers[position] != null) {
			holder.getAnswerGroup().check(answeredYes[position] ? holder.getYesButton().getId() : holder.getNoButton().getId());
		}
		holder.getYesButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Yes is sent as "1" and no as "0". A later tap replaces the earlier answer.
				SentryAnswers answer = new SentryAnswers(question.getID(), "1");
				answers[position] = answer;
				answeredYes[position] = true;
			}
		});
		holder.getNoButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SentryAnswers answer = new SentryAnswers(question.getID(), "0");
				answers[position] = answer;
				answeredYes[position] = false;
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindQuestion((QuestionViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createQuestionHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return questions.size();
	}
}
