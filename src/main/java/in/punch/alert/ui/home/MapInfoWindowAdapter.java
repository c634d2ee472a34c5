/*
 * Supplies the contents of Google Maps info windows for several kinds of marker: dropped or
 * current-location pins, emergencies, tips, announcements and ipaws items. One of setInfoMode or
 * the show methods must run first; it inflates a fresh layout into infoView and wires its buttons.
 * getInfoContents then fills that view from the marker and hands both to MapWrapperLayout. The map
 * draws the window as a still image, so the wrapper forwards touches into infoView, and that is
 * how the tap listeners fire and call the HomeMapCallback.
 */
package in.punch.alert.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;
import in.punch.alert.api.v3.models.response.TipIconURLs;
import in.punch.alert.datamodels.LocationSearchResult;
import in.punch.alert.util.PreferencesHelper;
import in.punch.alert.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private MapWrapperLayout mapWrapper;
    private View infoView;
    /**
     * Each view field is reassigned only by the method whose layout contains it, so between such
     * calls it still refers to the earlier layout.
     */
    private CheckBox favoriteStar;
    private TextView addressText;
    private Button reportEmergencyButton;
    private Button reportTipButton;
    private TextView emergencyNameText;
    private TextView emergencyOrgText;
    private Button viewButton;
    /**
     * Marker from the latest getInfoContents call; listeners read it when tapped, not when wired,
     * and it is null before any window is shown.
     */
    private Marker marker;
    private HomeMapCallback callback;
    /**
     * Starts empty so the hash taken in the star listener works even before setAddress runs.
     */
    private String placeAddress = "";
    private String locationId;
    /**
     * Set by setCanRemoveFavorite; when true, tapping a selected star clears it and removes the
     * favourite.
     */
    private boolean isOrgFavorite;

    /**
     * favoriteStar must already exist, so setInfoMode has to run first. The address's hashCode as
     * a decimal string is the unique ID matched against saved favourites: "abc" gives "96354". The
     * star is only ever selected here, never cleared, so an earlier selection stays.
     */
    public void setAddress(String placeAddress, PreferencesHelper preferencesHelper) {
        this.placeAddress = placeAddress;
        String uniqueId = String.valueOf(placeAddress.hashCode());
        ArrayList<LocationSearchResult> allLocation = new ArrayList<>();
        ArrayList<LocationSearchResult> resultslist = preferencesHelper.getLocationResults("All_saved_location");
        // Collects every saved location whose type is not "favourites"; removing them below leaves
        // only favourites in resultslist for the ID match.
        for (LocationSearchResult result : resultslist) {
            if (!result.getLocationType().equals("favourites")) {
                allLocation.add(result);
            }
        }
        for (LocationSearchResult result : allLocation) {
            resultslist.remove(result);
        }
        List<LocationSearchResult> adminFavLocationlst = new ArrayList<>();
        if (resultslist.size() > 0) {
            adminFavLocationlst.addAll(resultslist);
            if (uniqueId != null) {
                List<LocationSearchResult> pointUniqueResult = new ArrayList<>();
                for (LocationSearchResult result : adminFavLocationlst) {
                    if (result.getUniqueID().equals(uniqueId)) {
                        pointUniqueResult.add(result);
                    }
                }
                if (pointUniqueResult.size() > 0) {
                    favoriteStar.setSelected(true);
                }
            }
        }
    }

    public MapInfoWindowAdapter(MapWrapperLayout mapWrapper, HomeMapCallback callback, Context context) {
        this.context = context;
        this.mapWrapper = mapWrapper;
        this.callback = callback;
    }

    /**
     * Returning null makes the map keep its default window frame and ask getInfoContents for the
     * inside.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        this.marker = marker;
        // A titled marker is filled only once showEmergencyInfo has set the name field. An
        // untitled marker with no snippet gets the stored address, and an untitled marker with a
        // snippet keeps what the layout already shows.
        if(marker.getTitle() != null) {
            if (emergencyNameText != null) {
                // The title holds ;-separated fields: the second is the emergency name and the
                // third the org. The third must be non-empty, because split drops trailing empty
                // fields; "x;;Org" shows "Emergency Reported" and "Org".
                String[] values = marker.getTitle().split(";");
                if (values[1].isEmpty()) {
                    values[1] = "Emergency Reported";
                }
                emergencyNameText.setText(values[1]);
                emergencyOrgText.setText(values[2]);
                addressText.setText(marker.getSnippet());
            }
        } else if(marker.getSnippet() == null) {
            addressText.setText(placeAddress);
        }
        // Setting up the infoWindow with current's marker info
        mapWrapper.setMarkerInfo(marker, infoView);

        return infoView;
    }

    /**
     * Inflates the pin layout and wires the star and both report buttons; any type other than 11
     * or 12 keeps the layout's default pin label.
     */
    public void setInfoMode(int type) {
        // Setting custom layout for the info window
        infoView = LayoutInflater.from(context).inflate(R.layout.mapv2_info_window, null);

        TextView pinTypeText = infoView.findViewById(R.id.tv_pin_type);
        // 11: dropped pin, 12: user's current location
        if(type == 11) {
            pinTypeText.setText("Dropped pin Location");
        } else if (type == 12) {
            pinTypeText.setText("Your current location");
        }
        favoriteStar = infoView.findViewById(R.id.add_fav_star);
        addressText = infoView.findViewById(R.id.tv_location_address);
        reportEmergencyButton = infoView.findViewById(R.id.bt_report_emergency);
        reportTipButton = infoView.findViewById(R.id.bt_report_tip);

        //Handling info window add\remove fav star change event.
        favoriteStar.setOnTouchListener(new ViewTapListener(favoriteStar) {
            @Override
            protected void onTapReleased(View view) {
                // The favourite is keyed by the same address hash that setAddress matches on, and
                // it carries locationId only when setFavoriteId has supplied one.
                LocationSearchResult locationSearchResult = new LocationSearchResult();
                locationSearchResult.setPlaceAddress(placeAddress);
                if (locationId != null) {
                    locationSearchResult.setID(locationId);
                }
                locationSearchResult.setUniqueID(String.valueOf(placeAddress.hashCode()));
                locationSearchResult.setLocationType("favourites");
                // A selected star is cleared and removed only when isOrgFavorite is true;
                // otherwise a toast appears and the star stays selected. An unselected star is
                // selected and added.
                if (favoriteStar.isSelected()) {
                    if (isOrgFavorite) {
                        favoriteStar.setSelected(false);
                        callback.onRemoveFromFavorites(locationSearchResult, marker);
                    } else {
                        UiHelper.showBottomToast(context, "Sorry, you cannot delete this favorite, this is an organization favorite", true);
                    }
                } else {
                    favoriteStar.setSelected(true);
                    callback.onAddToFavorites(locationSearchResult, marker);
                }
            }
        });
        // Both report buttons send the marker's position at tap time; the tip button also sends
        // the stored address.
        reportEmergencyButton.setOnTouchListener(new ViewTapListener(reportEmergencyButton) {
            @Override
            protected void onTapReleased(View view) {
                callback.onViewFeedAt(marker.getPosition(), marker, isOrgFavorite);
            }
        });
        reportTipButton.setOnTouchListener(new ViewTapListener(reportTipButton) {
            @Override
            protected void onTapReleased(View view) {
                callback.onPostTip(marker.getPosition(), marker, placeAddress);
            }
        });
    }

    /**
     * asapId is captured by the View listener and sent back with the marker on tap; the name and
     * org fields set here are what getInfoContents fills from the title.
     */
    public void showEmergencyInfo(final String asapId) {
        // Setting custom layout for the info window
        infoView = LayoutInflater.from(context).inflate(R.layout.map_info_emergency_marker, null);
        emergencyNameText = infoView.findViewById(R.id.tv_emeregency_name);
        emergencyOrgText = infoView.findViewById(R.id.tv_emeregency_org);
        viewButton = infoView.findViewById(R.id.bt_view);
        viewButton.setOnTouchListener(new ViewTapListener(viewButton) {
            @Override
            protected void onTapReleased(View view) {
                callback.onEmergencyInfoClicked(asapId, marker);
            }
        });
        addressText = infoView.findViewById(R.id.tv_location_address);
    }

    /**
     * A null response returns before inflating, so infoView keeps its previous layout.
     */
    void showTipInfo(final AggregatedHomeFeedResponse response) {
        if(response == null) return;
        // Setting custom layout for the info window
        infoView = LayoutInflater.from(context).inflate(R.layout.map_info_tip_marker, null);
        final View tipView = infoView;
        final ImageView logo = infoView.findViewById(R.id.iv_tip_logo);
        int resId = getIconResId(response);
        // getIconResId gives -1 when no Activity icon is listed and 0 when no matching drawable
        // exists; in either case the Map icon is fetched from its URL.
        if(resId == 0 || resId == -1) {
            Glide.with(logo.getContext())
                    .asBitmap()
                    .load(getMapIconUrl(response))
                    .into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // infoView == tipView confirms that no other layout replaced this one
                            // while the image loaded, so a late bitmap does not reopen a different
                            // window.
                            logo.setImageBitmap(bitmap);
                            // The shown window is a snapshot, so render it again with the icon.
                            if (marker != null && marker.isInfoWindowShown() && infoView == tipView) {
                                marker.showInfoWindow();
                            }
                        }
                    });
        } else {
            logo.setImageResource(resId);
        }
        ((TextView) infoView.findViewById(R.id.tv_tip_name)).setText(response.getCategoryName());
        ((TextView) infoView.findViewById(R.id.tv_address)).setText(response.getOrgName());
        Button button = infoView.findViewById(R.id.bt_view);
        button.setOnTouchListener(new ViewTapListener(button) {
            @Override
            protected void onTapReleased(View view) {
                callback.onTipDetailsClicked(response, marker);
            }
        });
    }

    /**
     * Uses the first icon whose context is Activity and looks up a drawable named after its file
     * name plus _40; file name fire looks for fire_40. Returns -1 when the icon list is null or
     * has no Activity entry.
     */
    private int getIconResId(AggregatedHomeFeedResponse response) {
        String fileName;
        Resources res = context.getResources();
        int id = -1;
        if (response != null) {
            List<TipIconURLs> urls = response.getTipIcons();
            if(urls == null) return id;
            for (TipIconURLs url : urls) {
                if (url.getContext().equals("Activity")) {
                    fileName = url.getFileName();
                    id = res.getIdentifier(fileName + "_40", "drawable", context.getPackageName());
                    break;
                }
            }

        }
        return id;
    }

    /**
     * Returns the hdpi path of the first icon whose context is Map, or an empty string when the
     * list is null or has no such entry.
     */
    private String getMapIconUrl(AggregatedHomeFeedResponse response) {
        if(response != null && response.getTipIcons() != null) {
            for(TipIconURLs iconURLs: response.getTipIcons()) {
                if(iconURLs.getContext().equals("Map")) {
                    return iconURLs.getHdpiPath();
                }
            }
        }
        return "";
    }

    public void setFavoriteId(String locationId) {
        this.locationId = locationId;
    }

    public void setCanRemoveFavorite(boolean isOrgFavorite) {
        this.isOrgFavorite = isOrgFavorite;
    }

    /**
     * Same tip layout, but with a fixed announcement icon and the response's title in place of its
     * category.
     */
    public void showAnnouncementInfo(final AggregatedHomeFeedResponse response) {
        if(response == null) return;
        // Setting custom layout for the info window
        infoView = LayoutInflater.from(context).inflate(R.layout.map_info_tip_marker, null);
        ImageView logo = infoView.findViewById(R.id.iv_tip_logo);
        logo.setImageResource(R.drawable.ic_annoucement_banner_icon);
        ((TextView) infoView.findViewById(R.id.tv_tip_name)).setText(response.getTitle());
        ((TextView) infoView.findViewById(R.id.tv_address)).setText(response.getOrgName());
        Button button = infoView.findViewById(R.id.bt_view);
        button.setOnTouchListener(new ViewTapListener(button) {
            @Override
            protected void onTapReleased(View view) {
                callback.onAnnouncementDetailsClicked(response, marker);
            }
        });
    }

    /**
     * Same tip layout, with a fixed weather icon and the response's text on the second line; it
     * also makes the ll_ipaws_data section visible.
     */
    public void showIpawsInfo(final AggregatedHomeFeedResponse response) {
        if(response == null) return;
        // Setting custom layout for the info window
        infoView = LayoutInflater.from(context).inflate(R.layout.map_info_tip_marker, null);
        ImageView logo = infoView.findViewById(R.id.iv_tip_logo);
        logo.setImageResource(R.drawable.ic_weather_banner_icon);
        ((TextView) infoView.findViewById(R.id.tv_tip_name)).setText(response.getCategoryName());
        ((TextView) infoView.findViewById(R.id.tv_address)).setText(response.getTxt());
        Button button = infoView.findViewById(R.id.bt_view);
        infoView.findViewById(R.id.ll_ipaws_data).setVisibility(View.VISIBLE);
        TextView start = infoView.findViewById(R.id.tv_start_date);
        TextView end = infoView.findViewById(R.id.tv_end_date);
        button.setOnTouchListener(new ViewTapListener(button) {
            @Override
            protected void onTapReleased(View view) {
                callback.onIpawsDetailsClicked(response, marker);
            }
        });
    }
}
