/*
 * Shows one tab's slice of the home feed as a list and acts on the user's choices for each item.
 * The tab comes from the "tab_type" argument. The starting list is pulled from the
 * HomeMapCallbacks host when the view is built, and later lists arrive through onFeedUpdated. Both
 * paths end in refreshList, which toggles between the RecyclerView and the no-data panel for that
 * tab. Item actions become announcement or tip API calls, new screens, or bus posts, and the
 * replies to those calls come back through onSubmitResult keyed by request tag.
 */
package in.punch.alert.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.announcements.CreateAnnouncementResponseModel;
import in.punch.alert.api.v2.model.announcements.SubmitResponse;
import in.punch.alert.api.v3.events.EventBus;
import in.punch.alert.api.v3.network.ApiClientFactory;
import in.punch.alert.api.v3.models.TextPair;
import in.punch.alert.api.v3.models.request.ClearTipBaseModel;
import in.punch.alert.api.v3.models.request.ThankTipBaseModel;
import in.punch.alert.api.v3.models.request.TipClearThankModel;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.RxBusFeedData;
import in.punch.alert.ui.BaseFragment;
import in.punch.alert.ui.home.HomeMapCallbacks;
import in.punch.alert.ui.ipaws.IPawsDetailActivityDetail;
import in.punch.alert.util.DeviceInfoUtil;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the adapter's and the options dialog's listener, so every row interaction and every
 * dialog choice comes back into this class.
 */
public class ActivityFeedFragment extends BaseFragment implements IActivity, HomeFeedListener {

    private RecyclerView feedRecycler;
    private ProgressBar progressBar;
    private AnnouncementAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout allNoData;
    private RelativeLayout tipsNoData;
    private RelativeLayout ipawsNoData;
    private TextView ipawsNoText;
    private RelativeLayout emergencyNoData;
    private TextView noActivityText;
    private Subscription subscription;

    /**
     * Starts as an empty list rather than null, so a fragment built without a callback still gets
     * an adapter and shows its empty state.
     */
    private List<AggregatedHomeFeedResponse> feedItems = new ArrayList<>();
    private TabType tabType;
    /**
     * Must be set through setFeedCallback before onViewCreated for the first list to load. If it
     * is not, the tab stays empty until onFeedUpdated supplies items.
     */
    private HomeMapCallbacks feedCallback;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab is read before subscribing because the bus handler filters on tabType. A missing
        // argument leaves it null, and then bus events are ignored and no empty panel is chosen.
        readTabArgument();
        // The subscription is created once per fragment instance in onCreate, not per view, and
        // lives until onDestroy.
        subscribeToBus();
    }

    private void subscribeToBus() {
        subscription = EventBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onBusEvent(o);
            }


        });
    }

    // Re-renders the list when the bus reports new data for the feed shown in this tab.
    private void onBusEvent(Object o) {

        if (o instanceof String) {
            String data = (String) o;

            if (data.equalsIgnoreCase(getString(R.string.feed_announcementData_data_obtained))) {


                // refreshList only redraws the list already held in feedItems and fetches nothing.
                // A bus event therefore shows new content only if onFeedUpdated has already
                // replaced that list.
                if (tabType != null) {
                    if (tabType.equals(TabType.ANNOUNCEMENT) || tabType.equals(TabType.ALL)) {
                        refreshList();
                    }

                }


            } else if (data.equalsIgnoreCase(getString(R.string.feed_emergency_data_obtained))) {

                if (tabType != null) {
                    if (tabType.equals(TabType.EMERGENCIES) || tabType.equals(TabType.ALL)) {
                        ApiClientFactory.chuckerCollector.onError("EMERGENCY API FEED CALLED TO RENDER", new Throwable("TEST"));
                        refreshList();
                    }

                }

            } else if (data.equalsIgnoreCase(getString(R.string.feed_tip_data_obtained))) {

                if (tabType != null) {
                    if (tabType.equals(TabType.TIPS) || tabType.equals(TabType.ALL)) {
                        refreshList();
                    }

                }

            } else if (data.equalsIgnoreCase(getString(R.string.feed_ipaws_data_obtained))) {

                if (tabType != null) {
                    if (tabType.equals(TabType.OTHER) || tabType.equals(TabType.ALL)) {
                        refreshList();
                    }

                }

            }


        }

    }

    /**
     * Hides the list and shows the no-data panel for the current tab. The three IPAWS tabs share
     * one panel and differ only by its message.
     */
    private void showEmptyState() {

        // Returns early when called before bindViews, because the views do not exist yet.
        if (feedRecycler == null) {

            return;
        }

        feedRecycler.setVisibility(View.GONE);

        if (tabType == null) {

            return;
        }

        // This runs for every non-null tab, so the IPAWS message view is made visible even when a
        // different panel is shown.
        ipawsNoText.setVisibility(View.VISIBLE);

        switch (tabType) {

            case ANNOUNCEMENT:
                allNoData.setVisibility(View.VISIBLE);
                this.noActivityText.setText(getString(R.string.activity_no_announcements_data));
                return;

            case TIPS:
                this.tipsNoData.setVisibility(View.VISIBLE);
                return;

            case EMERGENCIES:
                this.emergencyNoData.setVisibility(View.VISIBLE);
                return;

            case OTHER:
                this.ipawsNoData.setVisibility(View.VISIBLE);
                this.ipawsNoText.setText(getString(R.string.ipaws_no_other));
                return;

            case AMBER:
                this.ipawsNoData.setVisibility(View.VISIBLE);
                this.ipawsNoText.setText(getString(R.string.ipaws_no_amber));
                return;

            case WEATHER:
                this.ipawsNoData.setVisibility(View.VISIBLE);
                this.ipawsNoText.setText(getString(R.string.ipaws_no_weather));
                return;

            case ALL:
                this.allNoData.setVisibility(View.VISIBLE);
                this.noActivityText.setText(getString(R.string.activity_no_activity_data));
                return;

            default:
                return;
        }

    }

    /**
     * Needs the adapter to exist, so calls made before setupList has run do nothing. Each branch
     * switches every no-data view back off before the list is shown, so that a panel left over
     * from an earlier empty state does not stay on screen.
     */
    private void refreshList() {


        if (adapter != null && (feedItems == null || feedItems.isEmpty())) {

            showEmptyState();

        } else if (adapter != null) {


            allNoData.setVisibility(View.GONE);
            tipsNoData.setVisibility(View.GONE);
            ipawsNoText.setVisibility(View.GONE);
            emergencyNoData.setVisibility(View.GONE);
            ipawsNoData.setVisibility(View.GONE);

            feedRecycler.setVisibility(View.VISIBLE);

            // The adapter is given the same list reference that this fragment holds in feedItems.
            adapter.setItems(feedItems);


        }
    }


    /**
     * Asks the host for the feed that matches this tab. With no callback or no tab the result is
     * an empty list, never null, from this method itself.
     */
    private List<AggregatedHomeFeedResponse> loadFeedData() {


        if (feedCallback == null || tabType == null) {


            return new ArrayList<>();

        }

        switch (tabType) {

            case ALL:

                return feedCallback.getFeedItems(RxBusFeedData.FEED_TYPE.ALL);


            case TIPS:

                return feedCallback.getFeedItems(RxBusFeedData.FEED_TYPE.TIP);


            // The three IPAWS tabs share a single IPAWS feed and are separated locally by the
            // item's what text.
            case OTHER:
            case AMBER:
            case WEATHER: {

                return filterIpawsByTab(feedCallback.getFeedItems(RxBusFeedData.FEED_TYPE.IPAWS), tabType);

            }

            case EMERGENCIES:
                ApiClientFactory.chuckerCollector.onError("EMERGENCY API FEED RENDERED", new Throwable("TEST"));
                return feedCallback.getFeedItems(RxBusFeedData.FEED_TYPE.EMERGENCY);


            case ANNOUNCEMENT:

                return feedCallback.getFeedItems(RxBusFeedData.FEED_TYPE.ANNOUNCEMENT);

            default:
                return new ArrayList<>();


        }
    }

    // Keeps only the IPAWS items whose type matches the given tab.
    private List<AggregatedHomeFeedResponse> filterIpawsByTab(List<AggregatedHomeFeedResponse> ipaws, TabType tab) {


        // A null source gives an empty list, so callers never receive null from here.
        if (ipaws == null) {

            return new ArrayList<>();

        }

        List<AggregatedHomeFeedResponse> feedItems = new ArrayList<>();

        // The match is an exact, case-sensitive equals. Any tab other than AMBER or WEATHER falls
        // back to the OTHER label. For example, with AMBER and items whose what values are "IPAWS
        // - AMBER", "IPAWS - WEATHER" and null, only the first item is kept.
        String filterString = "IPAWS - OTHER";

        switch (tab) {
            case AMBER:
                filterString = ("IPAWS - AMBER");

                break;

            case WEATHER:
                filterString = "IPAWS - WEATHER";
                break;

            case OTHER:
                filterString = "IPAWS - OTHER";

                break;

        }

        for (AggregatedHomeFeedResponse feedItem : ipaws) {

            if (feedItem.getWhat() != null && feedItem.getWhat().equals(filterString)) {

                feedItems.add(feedItem);
            }

        }

        return feedItems;

    }

    /**
     * A tab_type value that is not a TabType would fail at the cast.
     */
    private void readTabArgument() {


        if (getArguments() != null && getArguments().containsKey("tab_type")) {


            this.tabType = (TabType) getArguments().getSerializable("tab_type");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_content, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        bindViews(view);
        setupList();
    }

    /**
     * The adapter is created even when the list is empty, because later updates through
     * refreshList depend on a non-null adapter.
     */
    private void setupList() {


        if (feedCallback != null) {
            feedItems = loadFeedData();
        }


        // The empty state is shown before the adapter is attached. At this point the RecyclerView
        // is hidden, and it becomes visible again only when refreshList receives a non-empty list.
        if (feedItems == null || feedItems.isEmpty()) {

            showEmptyState();

        }


        adapter = new AnnouncementAdapter(feedItems, this, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        feedRecycler.setLayoutManager(layoutManager);
        feedRecycler.setAdapter(adapter);

    }

    private void bindViews(android.view.View view) {

        feedRecycler = (RecyclerView) view.findViewById(R.id.rv_activity);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loader);
        allNoData = (LinearLayout) view.findViewById(R.id.all_no_data);
        noActivityText = (TextView) view.findViewById(R.id.tv_no_activity_data_message);
        tipsNoData = (RelativeLayout) view.findViewById(R.id.tips_no_data);
        emergencyNoData = (RelativeLayout) view.findViewById(R.id.emergency_no_data);
        ipawsNoData = (RelativeLayout) view.findViewById(R.id.ipaws_no_data);
        ipawsNoText = (TextView) view.findViewById(R.id.tv_no_ipaws);

        // The find-places button only posts the show_explore string. Whatever reacts to that event
        // decides what is opened.
        view.findViewById(R.id.bt_find_places_follow).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EventBus.getInstance().post(getString(R.string.show_explore));
            }
        });


    }

    /**
     * Handles replies tagged with the same strings this class passes to the announcement and tip
     * APIs. The body must be a String, or the cast fails.
     */
    @Override
    public void onSubmitResult(Object body, String requestTag) {

        switch (requestTag) {

            case "ANNOUNCEMENT_SUBMIT_RESPONSE":

                String submitResp = (String) body;
                UiHelper.showBottomToast(getActivity(), submitResp, false);

                // Posting load_announcements on the bus asks for the announcement feed to be
                // reloaded after a successful submit.
                EventBus.getInstance().post(getActivity().getString(R.string.load_announcements));

                break;

            case "TIP_THANK":
            case "TIP_CLEAR":

                String responseText = (String) body;

                // A tip call counts as successful when the reply text contains "SUCCESS" anywhere.
                // On success a fixed message is shown and load_tips is posted, and on any other
                // reply the raw text is shown with the toast's last flag set to true.
                if (responseText.contains("SUCCESS")) {
                    String successMessage = "";

                    if (requestTag.equals("TIP_THANK")) {
                        successMessage = "You have thanked the tip!";

                    } else if (requestTag.equals("TIP_CLEAR")) {
                        successMessage = "You have cleared the tip.";

                    }
                    UiHelper.showBottomToast(getActivity(), successMessage, false);

                    EventBus.getInstance().post(getActivity().getString(R.string.load_tips));
                } else {
                    UiHelper.showBottomToast(getActivity(), responseText, true);

                }

        }
    }

    @Override
    public void onItemClick(AggregatedHomeFeedResponse item) {


        // Items are routed by their what text. Any value containing "IPAWS" opens the IPAWS detail
        // screen, and an exact "Emergency" goes to the host. A null what, or any other value,
        // opens ActivityDetailActivity.
        if (item.getWhat() != null && item.getWhat().contains("IPAWS")) {

            startActivity(IPawsDetailActivityDetail.newIntent(getActivity(), item));


        } else if ("Emergency".equals(item.getWhat())) {

            // Emergency taps are dropped when no host callback has been set.
            if (feedCallback != null) {
                feedCallback.onTipSelected(item);
            }

        } else {
            startActivity(ActivityDetailActivity.newIntent(getActivity(), item));
        }
    }

    // Responds to an announcement with the user's current location.
    @Override
    public void submitDefaultResponse(AggregatedHomeFeedResponse item) {

        SubmitResponse submitResponse = new SubmitResponse();
        submitResponse.setAnnouncementID(item.getWhatID());
        // The response is the current position written as "latitude,longitude", for example
        // "12.5,77.6".
        submitResponse.setResponse(SessionManager.getInstance().getCurrentLatLng().latitude + "," + SessionManager.getInstance().getCurrentLatLng().longitude);
        submitResponse.setTZ(DeviceInfoUtil.getTimeZoneOffset());
        submitResponse.setUserID(SessionManager.getInstance().getUserId());

        CreateAnnouncementResponseModel model = new CreateAnnouncementResponseModel();
        model.setoCreateAnnouncementResponse(submitResponse);


        // The tag passed here is the same one onSubmitResult switches on.
        AnnouncementRepository.getAnnouncementApi().submitAnnouncementResponse(SessionManager.getInstance().getUserId(), model, "ANNOUNCEMENT_SUBMIT_RESPONSE");

    }

    /**
     * Same request as submitDefaultResponse, except the caller supplies the response text instead
     * of the location.
     */
    @Override
    public void submitResponse(AggregatedHomeFeedResponse item, String responseValue) {


        SubmitResponse submitResponse = new SubmitResponse();
        submitResponse.setAnnouncementID(item.getWhatID());
        submitResponse.setResponse(responseValue);
        submitResponse.setTZ(DeviceInfoUtil.getTimeZoneOffset());
        submitResponse.setUserID(SessionManager.getInstance().getUserId());

        CreateAnnouncementResponseModel model = new CreateAnnouncementResponseModel();
        model.setoCreateAnnouncementResponse(submitResponse);


        AnnouncementRepository.getAnnouncementApi().submitAnnouncementResponse(SessionManager.getInstance().getUserId(), model, "ANNOUNCEMENT_SUBMIT_RESPONSE");
    }


    /**
     * The dialog takes this fragment as its listener, so its choices come back through
     * onFeedLoaded, onFeedFiltered and onFeedRefreshed.
     */
    @Override
    public void showResponseOptions(AggregatedHomeFeedResponse item) {

        new ItemOptionsDialog(getActivity()).showOptions(this, item);

    }

    @Override
    public void onTipInteraction(AggregatedHomeFeedResponse tip, TipInteraction action) {

        // Both tip actions send the same model: the tip's id plus a fixed "999".
        TipClearThankModel model = new TipClearThankModel(tip.getWhatID(), "999");

        switch (action) {

            case THANK:
                ThankTipBaseModel thankTipBaseModel = new ThankTipBaseModel(model);
                AnnouncementRepository.getTipApi().thankTip(SessionManager.getInstance().getUserId(), thankTipBaseModel, "TIP_THANK");

                break;

            // Only THANK and ALLCLEAR send a request, and any other action does nothing.
            case ALLCLEAR:
                ClearTipBaseModel clearTipBaseModel = new ClearTipBaseModel(model);

                AnnouncementRepository.getTipApi().clearTip(SessionManager.getInstance().getUserId(), clearTipBaseModel, "TIP_CLEAR");


        }

    }


    /**
     * Despite its name, this callback opens DeleteAnnouncementActivity for the item. It is reached
     * from the dialog's delete option.
     */
    @Override
    public void onFeedLoaded(AggregatedHomeFeedResponse item) {

        startActivity(DeleteAnnouncementActivity.newIntent(getActivity(), item));
    }

    /**
     * Reached from the dialog's report option, and opens ReportIssueActivity.
     */
    @Override
    public void onFeedRefreshed(AggregatedHomeFeedResponse item) {

        startActivity(ReportIssueActivity.newIntent(getActivity(), item));

    }

    /**
     * Posts a TextPair of "show_tip_on_map" and the tip's id on the bus for a map screen to act
     * on.
     */
    @Override
    public void onFeedFiltered(AggregatedHomeFeedResponse item) {

        TextPair textPair = new TextPair();
        textPair.setFirst("show_tip_on_map");
        textPair.setSecond(item.getWhatID());

        EventBus.getInstance().post(textPair);


    }

    public void setFeedCallback(HomeMapCallbacks feedCallback) {
        this.feedCallback = feedCallback;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Unsubscribing stops bus events from reaching a fragment that no longer has a context,
        // since onBusEvent calls getString.
        if (subscription != null && !subscription.isUnsubscribed()) {

            subscription.unsubscribe();
        }

        // A clip still playing stops with the fragment.
        if (adapter != null) {
            adapter.releaseAudio();
        }

    }

    /**
     * Entry point for new data, called from ActivityTabsFragment.updateItems.
     */
    public void onFeedUpdated(List<AggregatedHomeFeedResponse> items, RxBusFeedData.FEED_TYPE type) {


        // Updates that arrive while the fragment is detached are dropped, and nothing queues them
        // for later.
        if (!isAdded()) {

            return;
        }

        // The caller's list replaces the held one outright. An empty or null list leads
        // refreshList to show the empty state.
        feedItems = items;
        refreshList();
    }
}
