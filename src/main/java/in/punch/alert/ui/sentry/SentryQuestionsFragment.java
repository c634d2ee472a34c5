/*
 * Shows the sentry questions one at a time in a horizontal RecyclerView whose layout is
 * suppressed, so only the Next button moves between questions. Next moves on only once the current
 * question has an answer, and it grows the progress bar each time. After the last question, it
 * gives the adapter's answers to the host activity through SentryCallback.
 */
package in.punch.alert.ui.sentry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.SentryQuestions;
import in.punch.alert.ui.BaseFragment;

public class SentryQuestionsFragment extends BaseFragment implements View.OnClickListener {

	private RecyclerView recyclerView;
	private SentryQuestions[] questions;
	private QuestionAdapter adapter;
	private Button nextButton;
	/**
	 * Index of the question on screen; it equals questions.length once every question is done.
	 */
	private int currentIndex = 0;
	private SentryCallback host;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement SentryCallback, otherwise this cast throws
		// ClassCastException.
		host = (SentryCallback) getActivity();
		readArguments();
	}

	private void readArguments() {
		if (getArguments() == null) {
			return;
		}
		questions = (SentryQuestions[]) getArguments().getSerializable("sentry_questions_data");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sentry_question_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no questions, the views are never bound and the Next button gets no listener.
		if (questions == null) {
			return;
		}
		bindViews(view);
		setupAdapter();
	}

	private void setupAdapter() {
		adapter = new QuestionAdapter(questions);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// Suppressing layout blocks swipes, so the user can't reach a question without answering
		// the one before.
		recyclerView.suppressLayout(true);
	}

	private void bindViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_questions);
		nextButton = (android.widget.Button) view.findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_questions);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id != R.id.btn_next) {
			return;
		}
		// Once currentIndex reaches questions.length, further taps do nothing, so onAnswersReady
		// fires only once.
		if (currentIndex < questions.length && (adapter == null || adapter.getAnswers()[currentIndex] != null)) {
			// Each step is ceil(100 / n): with 3 questions that is 34 per tap.
			progressBar.incrementProgressBy((int) Math.ceil(100 / (double) questions.length));
			// Suppression is lifted just long enough for scrollToPosition to take effect, then
			// restored below.
			recyclerView.suppressLayout(false);
			currentIndex++;
			if (currentIndex < questions.length) {
				recyclerView.scrollToPosition(currentIndex);
			} else {
				host.onAnswersReady(adapter.getAnswers());
			}
			recyclerView.suppressLayout(true);
		}
	}

	@Override
	public void onRequestComplete(Object response, String tag) {

	}
}
