/*
 * Builds a small options popup for one feed item and reports the user's choice to a
 * HomeFeedListener. Every option dismisses the dialog before calling the listener. The item's what
 * text decides which extra option appears beside the report option.
 */
package in.punch.alert.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.AggregatedHomeFeedResponse;

class ItemOptionsDialog extends AlertDialog {

    ItemOptionsDialog(Context context) {
        super(context);
    }

    // Announcements get a delete option, tips a "View on map" option; every item can be reported.
    void showOptions(final HomeFeedListener listener, final AggregatedHomeFeedResponse response) {

        View rootView = getLayoutInflater().inflate(R.layout.item_dialog_activity_show_more, null, false);
        setView(rootView);

        // getWhat must not be null here. "Announcement" is matched exactly, while any text
        // containing "Tip" counts as a tip.
        if (response.getWhat().equals("Announcement")) {
            TextView deleteTv = (TextView) rootView.findViewById(R.id.tv_delete_announcement);
            deleteTv.setVisibility(View.VISIBLE);
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onFeedLoaded(response);
                }
            });

        } else if (response.getWhat().contains("Tip")) {

            // The view reused here is the one the delete option uses. Its label is replaced and
            // its click reports onFeedFiltered.
            TextView viewOnMapTV = (TextView) rootView.findViewById(R.id.tv_delete_announcement);
            viewOnMapTV.setText("View on map");
            viewOnMapTV.setVisibility(View.VISIBLE);
            viewOnMapTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    listener.onFeedFiltered(response);
                }
            });


        }


        // The report option is wired for every item, whatever its type.
        rootView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onFeedRefreshed(response);
            }
        });

        show();
    }

}
