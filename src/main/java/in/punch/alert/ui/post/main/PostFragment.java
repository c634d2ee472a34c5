package in.punch.alert.ui.post.main;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;
import in.punch.alert.api.v3.bus.RxBus;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.ExploreResultBaseResponseObject;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.OrganizationsAvailable;
import in.punch.alert.api.v3.models.response.OrganisationDetailsModel;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.home.HomeMapCallbacks;
import in.punch.alert.util.UiHelper;

import java.util.List;

import rx.Subscription;

/**
 * Entry screen for posting. The announcement button stays tappable for everyone, but only users
 * who are announcement admin in at least one organisation get past it.
 */
public class PostFragment extends BaseFragment implements View.OnClickListener {

    private HomeMapCallbacks navigator;
    private Subscription subscription;
    private AppCompatButton postButton;
    private OrganisationDetailsModel[] organisations;
    private boolean hasAdminAccess = false;

    public static PostFragment newInstance() {
        PostFragment fragment = new PostFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement HomeMapCallbacks, or this cast throws
        // ClassCastException during creation.
        navigator = (HomeMapCallbacks) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadOrganisations();
    }

    private void loadOrganisations() {
        // Listens to every object on the shared bus and acts only on
        // ExploreResultBaseResponseObject. The subscription lives until onDestroyView.
        subscription = RxBus.getInstance().observe().subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object response) {

                if (response == null) {
                    return;
                }

                if (response instanceof ExploreResultBaseResponseObject) {

                    List<OrganizationsAvailable> dashOrgs
                            = ((ExploreResultBaseResponseObject) response).getOrganizationsAvailable();

                    if (dashOrgs == null) {
                        return;
                    }

                    organisations = toOrganisations(dashOrgs);

                    // hasAdminAccess is only ever set to true, never cleared. One admin
                    // organisation in any response keeps access for the rest of this fragment's
                    // life.
                    for (OrganisationDetailsModel org : organisations) {
                        if (org.isAnnouncementAdmin()) {
                            hasAdminAccess = true;
                            break;
                        }
                    }

                    // Bus events can arrive after the host activity is gone. View work is skipped
                    // then, but the fields above are already updated.
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }

                    // setBackgroundTintList exists only from API 21, so older devices keep the
                    // default button look.
                    if (!hasAdminAccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.cool_gray));
                    }
                }
            }
        });
    }

    private void bindViews(View view) {
        view.findViewById(R.id.iv_close_icon).setOnClickListener(this);
        postButton = (AppCompatButton) view.findViewById(R.id.b_create_announcements);
        postButton.setOnClickListener(this);
        view.findViewById(R.id.b_post_tip).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_icon:
                getActivity().onBackPressed();
                break;
            case R.id.b_create_announcements:
                // Non-admins get the grey tint and a message instead of navigation.
                if (!hasAdminAccess) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.cool_gray));
                    }
                    UiHelper.showBottomToast(getActivity(), getString(R.string.error_not_announcement_admin), true);
                } else {
                    navigator.showLoading();
                }
                break;

            case R.id.b_post_tip:
                navigator.moveCamera();
                break;
        }
    }

    @Override
    public void onRequestResult(Object result, String screenTag) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the bus subscription with the view so later events no longer reach postButton
        // from a destroyed view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The organisations of the explore results as the post screens take them: id, name, the
     * user's role and whether the user may send announcements there.
     */
    private OrganisationDetailsModel[] toOrganisations(List<OrganizationsAvailable> available) {
        OrganisationDetailsModel[] models = new OrganisationDetailsModel[available.size()];
        for (int i = 0; i < models.length; i++) {
            OrganizationsAvailable org = available.get(i);
            models[i] = new OrganisationDetailsModel(org.getOrgID(), org.getOrgName());
            models[i].setUserRole(org.getNetworkRole());
            models[i].setAnnouncementAdmin(org.getIsAnnouncementAdmin());
        }
        return models;
    }
}
