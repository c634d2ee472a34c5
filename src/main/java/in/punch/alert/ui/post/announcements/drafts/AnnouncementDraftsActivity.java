package in.punch.alert.ui.post.announcements.drafts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AnnouncementDraftResponse;
import in.punch.alert.ui.BaseActivity;
import in.punch.alert.ui.post.announcements.AnnouncementRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's announcement drafts in one organisation. The tapped draft goes back to the
 * caller under "KEY_ANNOUNCEMENT_DRAFT".
 */
public class AnnouncementDraftsActivity extends BaseActivity {

    private static final String DRAFTS = "ANNOUNCEMENT_GET_DRAFTS";

    public static Intent createIntent(Context context, String orgId) {
        Intent intent = new Intent(context, AnnouncementDraftsActivity.class);
        intent.putExtra("org_id", orgId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_drafts);
        orgId = getIntent().getStringExtra("org_id");
        setTitle(R.string.drafts_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        AnnouncementRepository.getInstance().fetchDrafts(orgId, DRAFTS);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onApiResult(Object result, String tag) {
        if (!DRAFTS.equals(tag) || !(result instanceof List)) {
            return;
        }
        List<AnnouncementDraftResponse> drafts = (List<AnnouncementDraftResponse>) result;
        findViewById(R.id.tv_no_drafts).setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_announcement_drafts);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new DraftsAdapter(drafts));
    }

    private void returnDraft(AnnouncementDraftResponse draft) {
        Intent result = new Intent();
        result.putExtra("KEY_ANNOUNCEMENT_DRAFT", draft);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftHolder> {

        private final List<AnnouncementDraftResponse> drafts;

        DraftsAdapter(List<AnnouncementDraftResponse> drafts) {
            this.drafts = new ArrayList<>(drafts);
        }

        @Override
        public DraftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DraftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_draft, parent, false));
        }

        @Override
        public void onBindViewHolder(DraftHolder holder, int position) {
            final AnnouncementDraftResponse draft = drafts.get(position);
            holder.title.setText(draft.getTitle());
            holder.text.setText(draft.getTxt());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnDraft(draft);
                }
            });
        }

        @Override
        public int getItemCount() {
            return drafts.size();
        }

        class DraftHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView text;

            DraftHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_draft_title);
                text = (TextView) itemView.findViewById(R.id.tv_draft_text);
            }
        }
    }
}
