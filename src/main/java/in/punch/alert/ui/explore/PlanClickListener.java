/*
 * Callback for a tapped plan or document entry.
 */
package in.punch.alert.ui.explore;

import in.punch.alert.api.v3.models.response.ExploreResultsResponse.PlansAndDoc;

public interface PlanClickListener {
    void onPlanClicked(PlansAndDoc plansAndDoc);
}
