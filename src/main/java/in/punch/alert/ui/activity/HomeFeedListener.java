/*
 * Callbacks that hand an aggregated home feed response to a listener after it is loaded, refreshed
 * or filtered.
 */
package in.punch.alert.ui.activity;

import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

public interface HomeFeedListener {
  void onFeedLoaded(AggregatedHomeFeedResponse homeFeedResponse);

  void onFeedRefreshed(AggregatedHomeFeedResponse homeFeedResponse);

  void onFeedFiltered(AggregatedHomeFeedResponse homeFeedResponse);
}
