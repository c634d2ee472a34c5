/*
 * Shows one feed item in a single-row list, plus its comments when they are enabled. Answers from
 * the row come back through the IActivity and HomeFeedListener methods and are sent on as
 * announcement responses or tip actions. Each request carries a tag, and onApiResult sorts the
 * replies by that tag. Comments go through TipsRepository when the item is a tip and through
 * AnnouncementPresenter otherwise. After a comment is posted, the list is reloaded.
 */
package in.punch.alert.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementResponseModel;
import in.punch.alert.api.v2.model.announcements.SubmitResponse;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.TextPair;
import in.punch.alert.api.v3.models.request.AnnouncementCommentRequestBaseModel;
import in.punch.alert.api.v3.models.request.AnnouncementCommentRequestModel;
import in.punch.alert.api.v3.models.request.ClearTipBaseModel;
import in.punch.alert.api.v3.models.request.ThankTipBaseModel;
import in.punch.alert.api.v3.models.request.TipClearThankModel;
import in.punch.alert.api.v3.models.request.TipPostCommentBaseModel;
import in.punch.alert.api.v3.models.request.TipPostCommentModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.CommentResponseModel;
import in.punch.alert.api.v3.presenter.AnnouncementPresenter;
import in.punch.alert.api.v3.presenter.TipsRepository;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.DeviceInfoUtil;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One announcement or tip of the feed, as its row shows it, with its comments when the item takes
 * them. The row's answers (yes/no, location, thank, all clear) and options work as in the feed.
 */
public class ActivityDetailActivity extends BaseActivity implements IActivity, HomeFeedListener {

    /**
     * Tags that link each comment request to its branch in onApiResult.
     */
    private static final String COMMENTS = "ACTIVITY_COMMENTS";
    private static final String POST_COMMENT = "ACTIVITY_POST_COMMENT";

    private AggregatedHomeFeedResponse item;
    private CommentsAdapter commentsAdapter;
    private AnnouncementAdapter itemAdapter;
    private EditText commentInput;

    public static Intent newIntent(Context context, AggregatedHomeFeedResponse item) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("activity_item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        // The item is expected from newIntent's extra. The code below uses it without a null
        // check.
        item = (AggregatedHomeFeedResponse) getIntent().getSerializableExtra("activity_item");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(item.getOrgName());
        }

        // The feed's adapter is reused with a one-item list. This activity is passed in twice, for
        // both listener roles of the row.
        List<AggregatedHomeFeedResponse> items = new ArrayList<>();
        items.add(item);
        RecyclerView itemView = (RecyclerView) findViewById(R.id.rv_activity_item);
        itemView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new AnnouncementAdapter(items, this, this);
        itemView.setAdapter(itemAdapter);

        // Starts empty and fills when the COMMENTS reply arrives.
        commentsAdapter = new CommentsAdapter(new CommentResponseModel[0]);
        RecyclerView commentsView = (RecyclerView) findViewById(R.id.rv_comments);
        commentsView.setLayoutManager(new LinearLayoutManager(this));
        commentsView.setAdapter(commentsAdapter);

        commentInput = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.b_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Only items that take comments show them and the comment box.
        boolean commentsEnabled = "1".equals(item.getCommentsEnabled());
        findViewById(R.id.ll_comments).setVisibility(commentsEnabled ? View.VISIBLE : View.GONE);
        if (commentsEnabled) {
            loadComments();
        }
    }

    private boolean isTip() {
        // An item counts as a tip when its type text contains "Tip". That choice sends comment
        // requests to TipsRepository; otherwise they go to AnnouncementPresenter.
        return item.getWhat() != null && item.getWhat().contains("Tip");
    }

    private void loadComments() {
        String userId = SessionManager.getInstance().getUserId();
        if (isTip()) {
            // Both branches reply under COMMENTS. onApiResult takes only a CommentResponseModel[],
            // so a reply of any other type leaves the list as it was.
            new TipsRepository(this).getTipForUser(userId, item.getWhatID(), COMMENTS);
        } else {
            new AnnouncementPresenter(this).fetchAnnouncementComments(item.getWhatID(), item.getOrgID(), COMMENTS);
        }
    }

    private void sendComment() {
        // Text is trimmed first, so a comment of only whitespace is refused with a toast.
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            UiHelper.showBottomToast(this, getString(R.string.error_comment_empty), true);
            return;
        }
        String userId = SessionManager.getInstance().getUserId();
        if (isTip()) {
            TipPostCommentModel comment = new TipPostCommentModel();
            comment.setTipID(item.getWhatID());
            comment.setMsg(text);
            comment.setIsAnonymous("0");
            comment.setDeviceID("999");
            new TipsRepository(this).postComment(userId, new TipPostCommentBaseModel(comment), POST_COMMENT);
        } else {
            AnnouncementCommentRequestModel comment = new AnnouncementCommentRequestModel(item.getWhatID(), userId, text);
            new AnnouncementPresenter(this).postAnnouncementComment(new AnnouncementCommentRequestBaseModel(comment), item.getOrgID(), POST_COMMENT);
        }
    }

    @Override
    public void onApiResult(Object result, String tag) {
        // Tags not listed here are ignored.
        switch (tag) {
            case COMMENTS:
                if (result instanceof CommentResponseModel[]) {
                    commentsAdapter.setComments((CommentResponseModel[]) result);
                }
                break;
            case POST_COMMENT:
                // On a successful post the box is cleared and the whole list is fetched again,
                // rather than the new comment being added locally.
                commentInput.getText().clear();
                loadComments();
                break;
            case "ANNOUNCEMENT_SUBMIT_RESPONSE":
                // The reply to a response submission is expected to be message text and is shown
                // as it is.
                UiHelper.showBottomToast(this, (String) result, false);
                // The event asks other screens to reload announcements, and the tip branch does
                // the same for tips.
                EventBus.getInstance().post(getString(R.string.load_announcements));
                break;
            case "TIP_THANK":
            case "TIP_CLEAR":
                UiHelper.showBottomToast(this, "TIP_THANK".equals(tag) ? "You have thanked the tip!" : "You have cleared the tip.", false);
                EventBus.getInstance().post(getString(R.string.load_tips));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // This screen already shows the item.
    @Override
    public void onItemClick(AggregatedHomeFeedResponse feedItem) {
    }

    @Override
    public void submitDefaultResponse(AggregatedHomeFeedResponse feedItem) {
        // The current position is sent as "latitude,longitude", for example "12.97,77.59".
        submitResponse(feedItem, SessionManager.getInstance().getCurrentLatLng().latitude + ","
                + SessionManager.getInstance().getCurrentLatLng().longitude);
    }

    @Override
    public void submitResponse(AggregatedHomeFeedResponse feedItem, String responseValue) {
        SubmitResponse submitResponse = new SubmitResponse();
        submitResponse.setAnnouncementID(feedItem.getWhatID());
        submitResponse.setResponse(responseValue);
        submitResponse.setTZ(DeviceInfoUtil.getTimeZoneOffset());
        submitResponse.setUserID(SessionManager.getInstance().getUserId());
        CreateAnnouncementResponseModel model = new CreateAnnouncementResponseModel();
        model.setoCreateAnnouncementResponse(submitResponse);
        // The user id is sent both in the path argument and inside the response body.
        new AnnouncementPresenter(this).postAnnouncementResponse(SessionManager.getInstance().getUserId(), model, "ANNOUNCEMENT_SUBMIT_RESPONSE");
    }

    @Override
    public void showResponseOptions(AggregatedHomeFeedResponse feedItem) {
        new ItemOptionsDialog(this).showOptions(this, feedItem);
    }

    @Override
    public void onTipInteraction(AggregatedHomeFeedResponse tip, TipInteraction action) {
        // Thank and clear share one request model. The action decides the endpoint and the reply
        // tag.
        TipClearThankModel model = new TipClearThankModel(tip.getWhatID(), "999");
        String userId = SessionManager.getInstance().getUserId();
        if (action == TipInteraction.THANK) {
            new TipsRepository(this).thankTip(userId, new ThankTipBaseModel(model), "TIP_THANK");
        } else {
            new TipsRepository(this).clearTip(userId, new ClearTipBaseModel(model), "TIP_CLEAR");
        }
    }

    @Override
    public void onFeedLoaded(AggregatedHomeFeedResponse feedItem) {
        // This callback opens the delete screen for the item. onFeedRefreshed opens the report
        // screen.
        startActivity(DeleteAnnouncementActivity.newIntent(this, feedItem));
    }

    @Override
    public void onFeedRefreshed(AggregatedHomeFeedResponse feedItem) {
        startActivity(ReportIssueActivity.newIntent(this, feedItem));
    }

    // Shows the tip on the home map, as the feed does.
    @Override
    public void onFeedFiltered(AggregatedHomeFeedResponse feedItem) {
        // The pair carries a key and the tip's id. This screen then closes.
        TextPair textPair = new TextPair();
        textPair.setFirst("show_tip_on_map");
        textPair.setSecond(feedItem.getWhatID());
        EventBus.getInstance().post(textPair);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Audio playing in the row is released before the screen is destroyed.
        itemAdapter.releaseAudio();
        super.onDestroy();
    }
}
