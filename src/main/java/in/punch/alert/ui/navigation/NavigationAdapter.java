/*
 * Drives the navigation drawer list. A flat list of NavigationModel entries is built from session
 * state and an optional Sentry flag, and each entry maps to one of seven integer view types. That
 * type chooses both the layout to inflate and how the row is bound. Option, upgrade/subscription
 * and Sentry rows pass their model to the HomeMapCallbacks listener when clicked. The user row
 * reads the name and image id from SessionManager each time it is bound. Callers change the list
 * only through refreshItems, which rebuilds it and redraws every row.
 */
package in.punch.alert.ui.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v3.session.SessionManager;
import in.punch.alert.datamodels.NavigationModel;
import in.punch.alert.ui.home.HomeMapCallbacks;
import in.punch.alert.util.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. The bind
     * step casts the holder according to this code, so each code must map to the same holder class
     * in both switches or a ClassCastException follows.
     */
    private final int TYPE_USER_IMAGE = 1;
    private final int TYPE_OPTIONS = 2;
    private final int TYPE_DIVIDER = 3;
    private final int TYPE_LOGOUT = 4;
    private final int TYPE_UPGRADE = 5;
    private final int TYPE_SUBSCRIPTIONS = 6;
    private final int TYPE_SENTRY = 7;
    /**
     * Current rows in display order. The list is replaced as a whole and never edited in place, so
     * positions match what the last notifyDataSetChanged reported.
     */
    private List<NavigationModel> items = new ArrayList<>();
    private HomeMapCallbacks listener;

    /**
     * Starts without the Sentry rows; they appear only after refreshItems(true).
     */
    public NavigationAdapter(HomeMapCallbacks listener) {
        items = buildItems(false);
        this.listener = listener;
    }

    /**
     * Rebuilds every row, which also re-reads the Plus911 flag from SessionManager. The whole list
     * is redrawn because no per-row change is worked out.
     */
    public void refreshItems(boolean isSentryEnabled) {
        items = buildItems(isSentryEnabled);
        notifyDataSetChanged();
    }

    /**
     * Without Sentry this yields 11 rows. With it there are 13, because an extra divider and the
     * Sentry row land at positions 7 and 8, between Join and Settings. Divider and user-image rows
     * carry empty names because their holders show no name.
     */
    private List<NavigationModel> buildItems(boolean isSentryEnabled) {
        List<NavigationModel> items = new ArrayList<>();

        items.add(new NavigationModel(NavigationModel.NavigationItemType.USERIMAGE, ""));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.DIVIDER, ""));
        // Exactly one of Subscriptions or Upgrade appears at position 2, chosen by the session
        // flag at build time. A later change to the flag shows only after the list is rebuilt.
        if (SessionManager.getInstance().isPlus911Enabled())
            items.add(new NavigationModel(NavigationModel.NavigationItemType.SUBSCRIPTIONS, NavigationModel.subscriptions));
        else
            items.add(new NavigationModel(NavigationModel.NavigationItemType.UPGRADETO911PLUS, NavigationModel.upgradeto911plus));

        items.add(new NavigationModel(NavigationModel.NavigationItemType.ORGANIZATIONS, NavigationModel.organizations));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.FAVORITES, NavigationModel.favorites));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.DIVIDER, ""));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.JOINANORGANIZATION, NavigationModel.joinanorganization));

        if (isSentryEnabled) {
            items.add(new NavigationModel(NavigationModel.NavigationItemType.DIVIDER, ""));
            items.add(new NavigationModel(NavigationModel.NavigationItemType.SENTRY, NavigationModel.sentry));

        }
        items.add(new NavigationModel(NavigationModel.NavigationItemType.DIVIDER, ""));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.SETTINGS, NavigationModel.settings));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.HELP, NavigationModel.help));
        items.add(new NavigationModel(NavigationModel.NavigationItemType.LEGAL, NavigationModel.legal));

        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Upgrade and Subscriptions share one layout and holder, and only the bound title tells
        // them apart. Unknown codes fall back to a plain option row.
        switch (viewType) {
            case TYPE_USER_IMAGE:
                return new UserImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_user_image, parent, false));
            case TYPE_OPTIONS:
                return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_options, parent, false));
            case TYPE_DIVIDER:
                return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_divider, parent, false));
            case TYPE_LOGOUT:
                return new VersionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_logout, parent, false));
            case TYPE_UPGRADE:
            case TYPE_SUBSCRIPTIONS:
                return new UpgradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_upgrade_911_plus_and_subscriptions, parent, false));

            case TYPE_SENTRY:
                return new SentryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_sentry, parent, false));
            default:
                return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_options, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows need no binding and pass through the switch untouched.
        switch (getItemViewType(position)) {
            case TYPE_USER_IMAGE:
                UserImageViewHolder userImageViewHolder = (UserImageViewHolder) holder;
                // The name and user id are read from SessionManager on every bind, so a rebind
                // picks up session changes without rebuilding the items.
                userImageViewHolder.nameText.setText(SessionManager.getInstance().getFullName());
                Glide.with(userImageViewHolder.itemView.getContext())
                        .asBitmap()
                        .load("https://app.example/_handlers/ShowUserImage.ashx?id=" + SessionManager.getInstance().getUserId())
                        .into(userImageViewHolder.avatarImage);
                break;

            case TYPE_OPTIONS:
                // Captured as final so the click listener sends the model this row was bound with,
                // even if the holder is later recycled and rebound.
                final NavigationModel itemModel = items.get(position);
                OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
                optionViewHolder.optionText.setText(items.get(position).getItemName());
                optionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNavigate(itemModel);
                    }
                });
                break;

            case TYPE_LOGOUT:
                VersionViewHolder versionViewHolder = (VersionViewHolder) holder;
                versionViewHolder.bindVersion();
                break;
            case TYPE_UPGRADE:
            case TYPE_SUBSCRIPTIONS:
                final NavigationModel upgradeModel = items.get(position);
                UpgradeViewHolder upgradeViewHolder = (UpgradeViewHolder) holder;
                upgradeViewHolder.titleView.setText(upgradeModel.getItemName());
                upgradeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNavigate(upgradeModel);
                    }
                });
                break;

            case TYPE_SENTRY:
                // The Sentry row shows whatever its layout holds. Only the click is wired, and it
                // passes the row's model on.
                final NavigationModel workModel = items.get(position);
                SentryViewHolder sentryViewHolder = (SentryViewHolder) holder;
                sentryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNavigate(workModel);
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's kind to a view-type code. The six ordinary menu entries share one option
        // layout, and any kind not listed here falls back to that layout too.
        NavigationModel.NavigationItemType itemType = items.get(position).getNavigationItemType();
        switch (itemType) {
            case USERIMAGE:
                return TYPE_USER_IMAGE;

            case UPGRADETO911PLUS:
                return TYPE_UPGRADE;

            case SUBSCRIPTIONS:
                return TYPE_SUBSCRIPTIONS;

            case ORGANIZATIONS:
            case FAVORITES:
            case JOINANORGANIZATION:
            case SETTINGS:
            case HELP:
            case LEGAL:
                return TYPE_OPTIONS;

            case LOGOUT:
                return TYPE_LOGOUT;

            case DIVIDER:
                return TYPE_DIVIDER;

            case SENTRY:
                return TYPE_SENTRY;

            default:
                return TYPE_OPTIONS;
        }
    }

    /**
     * Holds the avatar and name views of the top row. These ids must exist in item_nav_user_image,
     * or the fields stay null and binding throws.
     */
    private class UserImageViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarImage;
        private TextView nameText;

        UserImageViewHolder(View itemView) {
            super(itemView);
            avatarImage = (RoundedImageView) itemView.findViewById(R.id.iv_user_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }

    private class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView optionText;

        OptionViewHolder(View itemView) {
            super(itemView);
            optionText = (TextView) itemView.findViewById(R.id.tv_option);
        }
    }

    /**
     * Only wraps the inflated divider layout; nothing is bound to it.
     */
    private class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);

        }
    }


    private class UpgradeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public UpgradeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_upgrade_to_911_and_subscriptions);

        }
    }
    /**
     * Used for the LOGOUT kind; it fills its text view with a fixed version label.
     */
    private class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView versionView;

        VersionViewHolder(View itemView) {
            super(itemView);
            versionView = (TextView) itemView.findViewById(R.id.tv_version);
        }

        public void bindVersion() {
            versionView.setText("5.5.3.0");
        }
    }

    /**
     * Has no view fields, since binding only sets the row's click listener.
     */
    private class SentryViewHolder extends RecyclerView.ViewHolder {

        public SentryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
