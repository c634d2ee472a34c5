/*
 * Pairs a list of aggregated home feed responses with a FEED_TYPE, where ALL sits beside the four
 * specific kinds. Both fields stay null until their setters run.
 */
package in.punch.alert.datamodels;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

import java.util.List;

public class RxBusFeedData {

    public enum FEED_TYPE {
        ANNOUNCEMENT, TIP, IPAWS, EMERGENCY, ALL
    }

    private List<AggregatedHomeFeedResponse> feedData;
    private FEED_TYPE type;

    public List<AggregatedHomeFeedResponse> getFeedData() {
        return feedData;
    }

    public void setFeedData(List<AggregatedHomeFeedResponse> feedData) {
        this.feedData = feedData;
    }

    public FEED_TYPE getType() {
        return type;
    }

    public void setType(FEED_TYPE type) {
        this.type = type;
    }
}
