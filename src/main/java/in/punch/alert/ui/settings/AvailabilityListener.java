package in.punch.alert.ui.settings;

import in.punch.alert.api.v3.models.response.OrgAvailabilityData;

/**
 * Told when the user flips one organisation's availability switch; available is the new state.
 */
interface AvailabilityListener {
    void onAvailabilityChanged(OrgAvailabilityData org, boolean available);
}
