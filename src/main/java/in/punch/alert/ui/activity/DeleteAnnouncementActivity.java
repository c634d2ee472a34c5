/*
 * Shows the announcement passed in through newIntent and waits for one of two buttons. Delete
 * sends the item's id for the session user to AnnouncementPresenter under the DELETE tag, and
 * cancel closes the screen. The answer comes back through BaseActivity's onApiResult. A matching
 * tag there shows a toast, posts the load_announcements string on the shared EventBus for the feed
 * to act on, and closes the screen.
 */
package in.punch.alert.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.presenter.AnnouncementPresenter;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.util.UiHelper;

/**
 * Asks before deleting an announcement of the feed. The server deletes it for its sender or an
 * announcement admin of its organisation; the feed is reloaded after.
 */
public class DeleteAnnouncementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag that pairs the delete request with its answer in onApiResult; answers under any other
     * tag are ignored here.
     */
    private static final String DELETE = "ANNOUNCEMENT_DELETE";

    private AggregatedHomeFeedResponse item;

    public static Intent newIntent(Context context, AggregatedHomeFeedResponse item) {
        Intent intent = new Intent(context, DeleteAnnouncementActivity.class);
        // onCreate reads the item back from this same "activity_item" key with
        // getSerializableExtra.
        intent.putExtra("activity_item", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_announcement);
        setTitle(R.string.delete_announcement_title);
        // The screen has to be started through newIntent, because the title and text are read from
        // the item straight away.
        item = (AggregatedHomeFeedResponse) getIntent().getSerializableExtra("activity_item");
        ((TextView) findViewById(R.id.tv_announcement_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tv_announcement_text)).setText(item.getTxt());
        findViewById(R.id.b_delete).setOnClickListener(this);
        findViewById(R.id.b_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than delete closes the screen without a request.
        if (v.getId() == R.id.b_delete) {
            // The presenter sends its first value as the user and its second as the announcement.
            new AnnouncementPresenter(this).deleteAnnouncement(SessionManager.getInstance().getUserId(), item.getWhatID(), DELETE);
        } else {
            finish();
        }
    }

    @Override
    public void onApiResult(Object result, String tag) {
        // The result object itself is not read; any answer under this tag counts as a deletion.
        if (DELETE.equals(tag)) {
            UiHelper.showBottomToast(this, getString(R.string.announcement_deleted), false);
            // The event is posted before finish so that listeners hear it while this screen still
            // exists.
            EventBus.getInstance().post(getString(R.string.load_announcements));
            finish();
        }
    }
}
