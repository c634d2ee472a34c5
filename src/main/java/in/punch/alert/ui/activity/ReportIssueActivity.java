/*
 * Takes the feed item from newIntent, shows its title and waits for the send button. sendReport
 * builds a ReportIssuePostModel from the item's kind and id, the session user and the typed text.
 * It wraps that model in a ReportIssuePostBaseModel and hands it to AccountRepository under the
 * REPORT tag. The server's answer arrives in onApiResult, which shows it as a toast and closes the
 * screen.
 */
package in.punch.alert.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.ReportIssuePostBaseModel;
import in.punch.alert.api.v3.models.request.ReportIssuePostModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.presenter.AccountRepository;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.UiHelper;

/**
 * Reports a problem with a feed item (an announcement, tip or alert) to the platform, with the
 * user's description of it.
 */
public class ReportIssueActivity extends BaseActivity {

    /**
     * Tag that pairs the report request with its answer in onApiResult.
     */
    private static final String REPORT = "REPORT_ISSUE";

    private AggregatedHomeFeedResponse item;
    private EditText issueInput;

    public static Intent newIntent(Context context, AggregatedHomeFeedResponse item) {
        Intent intent = new Intent(context, ReportIssueActivity.class);
        intent.putExtra("activity_item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue);
        setTitle(R.string.report_issue_title);
        // The screen has to be started through newIntent, since the title is read from the item
        // straight away.
        item = (AggregatedHomeFeedResponse) getIntent().getSerializableExtra("activity_item");
        ((TextView) findViewById(R.id.tv_report_item)).setText(item.getTitle());
        issueInput = (EditText) findViewById(R.id.et_issue);
        findViewById(R.id.b_send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    private void sendReport() {
        // The text is trimmed, so input of only spaces, such as "   ", becomes "" and gets the
        // error toast with no request sent.
        String issue = issueInput.getText().toString().trim();
        if (issue.isEmpty()) {
            UiHelper.showBottomToast(this, getString(R.string.error_report_empty), true);
            return;
        }
        ReportIssuePostModel report = new ReportIssuePostModel();
        // The item's kind and id tell the server what is being reported.
        report.setWhat(item.getWhat());
        report.setWhatID(item.getWhatID());
        report.setUserID(SessionManager.getInstance().getUserId());
        report.setIssueText(issue);
        // Always empty; the issue text alone carries the user's description.
        report.setComments("");
        ReportIssuePostBaseModel body = new ReportIssuePostBaseModel();
        // The repository posts this outer model, which holds the report.
        body.setoReportIssue(report);
        // The session user id goes both inside the report and as the request's own argument.
        new AccountRepository(this).reportIssue(SessionManager.getInstance().getUserId(), body, REPORT);
    }

    /**
     * The server answers with the text to show.
     */
    @Override
    public void onApiResult(Object result, String tag) {
        if (REPORT.equals(tag)) {
            // The result is cast to String, and the screen closes after the toast, so one report
            // is sent per opening.
            UiHelper.showBottomToast(this, (String) result, false);
            finish();
        }
    }
}
