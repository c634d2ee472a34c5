package in.punch.alert.ui.activity;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

/**
 * What the rows of AnnouncementAdapter ask of the screen showing them: open an item, answer an
 * announcement, open its options, thank or clear a tip.
 */
public interface IActivity {

    /**
     * The two answers a tip row offers.
     */
    enum TipInteraction {
        THANK, ALLCLEAR
    }

    void onItemClick(AggregatedHomeFeedResponse item);

    /**
     * Answers a send-location announcement with the user's current location.
     */
    void submitDefaultResponse(AggregatedHomeFeedResponse item);

    /**
     * Answers a yes/no announcement with "Yes" or "No".
     */
    void submitResponse(AggregatedHomeFeedResponse item, String response);

    void showResponseOptions(AggregatedHomeFeedResponse item);

    void onTipInteraction(AggregatedHomeFeedResponse tip, TipInteraction action);
}
