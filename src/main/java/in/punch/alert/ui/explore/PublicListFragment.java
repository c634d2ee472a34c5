/*
 * Shows an organization's public lists and lets the user follow a list, follow it with a join
 * code, or unfollow it after confirmation. Row actions from OrgListAdapter reach the callbacks
 * field, which opens a dialog or calls sendFollowRequest directly, and each request records the
 * wanted state in pendingFollows. The reply arrives in onApiResult. On success the recorded states
 * are applied to the adapter and an explore reload string is posted on the EventBus; on error they
 * are dropped and the message is shown.
 */
package in.punch.alert.ui.explore;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequest;
import in.punch.alert.api.v3.models.request.FollowUnfollowRequestBody;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrgList;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublicListFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private ArrayList<OrgList> orgs;
    private OrgListAdapter adapter;
    /**
     * Maps a list ID to its wanted state, "1" to follow or "0" to unfollow. A second request for
     * the same list replaces the first, and one reply applies or drops every entry.
     */
    private Map<String, String> pendingFollows = new HashMap<>();
    private String orgId;

    private ListActionListener callbacks = new ListActionListener() {
        @Override
        public void onJoinCodeRequested(String listID) {
            showJoinCodeDialog(listID);
        }

        @Override
        public void onFollowRequested(String listID) {
            sendFollowRequest(listID, "", "1");
        }

        @Override
        public void onUnfollowRequested(String listID) {
            showUnfollowDialog(listID);
        }
    };

    /**
     * Arguments are set only for a non-empty list, so a null or empty list yields a fragment with
     * no arguments, no orgId and no adapter.
     */
    public static Fragment newInstance(ArrayList<OrgList> orgList, String orgId) {
      PublicListFragment fragment = new PublicListFragment();
      if(orgList != null && orgList.size()>0){
          Bundle arguments = new Bundle();
          arguments.putParcelableArrayList("PUBLIC_LIST", orgList);
          arguments.putString("org_id", orgId);
          fragment.setArguments(arguments);
      }
      return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        if(getArguments() == null || !getArguments().containsKey("PUBLIC_LIST"))
            return;
        orgs = getArguments().getParcelableArrayList("PUBLIC_LIST");
        orgId = getArguments().getString("org_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupList();

    }

    private void findViews() {
        // getView() is non-null here because this runs from onViewCreated, after onCreateView has
        // returned the layout.
        recyclerView = getView().findViewById(R.id.rv_public_list);
    }

    private void setupList() {
        // No adapter is set for a missing or empty list, so the RecyclerView stays blank.
        if(orgs == null || orgs.size() <= 0)
            return;
        adapter = new OrgListAdapter(orgs, callbacks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onApiResult(Object result, String purpose) {
        switch (purpose) {
            case "ORG_LIST_FOLLOW_UNFOLLOW":
                String response = (String) result;
                // Any reply containing "ERR" counts as a failure and discards every pending state.
                if (response.contains("ERR")) {
                    pendingFollows.clear();
                    UiHelper.showBottomToast(getActivity(), response, true);
                } else {
                    applyPendingFollows();
                    // The string goes on the shared bus, where ExploreFragment's subscription
                    // reacts only to explore result objects.
                    EventBus.getInstance().post(getString(R.string.load_explore));
                }
                break;
        }
    }

    private void applyPendingFollows() {
       if(pendingFollows == null)
           return;
       // With no adapter, the pending states are kept rather than cleared.
       if(adapter != null){
           adapter.updateFollowState(pendingFollows);
           pendingFollows.clear();
       }
    }

    private void showJoinCodeDialog(final String listID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View joinCodeDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_code, null, false);
        builder.setView(joinCodeDialog);
        final AlertDialog dialog = builder.create();
        final EditText joinCodeInput = joinCodeDialog.findViewById(R.id.et_join_code);
        joinCodeDialog.findViewById(R.id.btn_join_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever text was entered as the join code, which may be empty.
                sendFollowRequest(listID, joinCodeInput.getText().toString(), "1");
                dialog.dismiss();
            }
        });
        joinCodeDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showUnfollowDialog(final String listID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View unfollowDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_unfollow, null, false);
        builder.setView(unfollowDialog);
        final AlertDialog dialog = builder.create();
        unfollowDialog.findViewById(R.id.button_unfollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfollowing sends "0" with an empty join code.
                sendFollowRequest(listID, "", "0");
                dialog.dismiss();
            }
        });
        unfollowDialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendFollowRequest(String listID, String joinCode, String follow) {
        // Recorded before sending, so that the wanted state is known when the reply comes back.
        pendingFollows.put(listID, follow);
        FollowUnfollowRequest followUnfollowRequest = new FollowUnfollowRequest();
        followUnfollowRequest.setFollow(follow);
        followUnfollowRequest.setJoinCode(joinCode);
        followUnfollowRequest.setListID(listID);
        FollowUnfollowRequestBody requestBody = new FollowUnfollowRequestBody();
        requestBody.setoFollowingList(followUnfollowRequest);
        // orgId comes from the fragment arguments and the user ID from the session; the purpose
        // string must match the case in onApiResult.
        SubscriptionManager.getInstance().sendFollowUnfollow(orgId, SessionManager.getInstance().getUserId(), requestBody, "ORG_LIST_FOLLOW_UNFOLLOW");
    }
}
