/*
 * Shows a menu of actions: view on map, get directions, post a tip, report an emergency, and add
 * to or remove from favourites. Each option dismisses the dialog before calling the matching
 * ShowMoreListener method.
 */
package in.punch.alert.ui.explore;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import in.punch.alert.R;

public class ShowMoreDialog extends AlertDialog {

    /**
     * Kept so that strings and colours can be read for the favourites option.
     */
    private Context context;

    protected ShowMoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showOptions(boolean isFVs,final ShowMoreListener showMoreListener, String status) {
        View exploreShowMoreDialog = getLayoutInflater().inflate(R.layout.item_dialog_explore_show_more, null, false);
        setView(exploreShowMoreDialog);
        // Posting a tip and reporting an emergency are hidden unless the status is exactly
        // "Following"; their click listeners are still attached, but the views are gone.
        if(!status.equals("Following")){
            exploreShowMoreDialog.findViewById(R.id.text_post_tip).setVisibility(View.GONE);
            exploreShowMoreDialog.findViewById(R.id.text_report_emergency).setVisibility(View.GONE);
        }
        exploreShowMoreDialog.findViewById(R.id.text_view_on_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showMoreListener.onViewOnMap();
            }
        });
        exploreShowMoreDialog.findViewById(R.id.text_get_direction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showMoreListener.onGetDirection();
            }
        });
        exploreShowMoreDialog.findViewById(R.id.text_post_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showMoreListener.onPostTip();
            }
        });
        TextView favsText = exploreShowMoreDialog.findViewById(R.id.text_favs);
        // When isFVs is true the option shows the remove wording in red; when false it shows the
        // add wording in navy.
        if(isFVs){
            favsText.setText(context.getString(R.string.remove_from_favs));
            favsText.setTextColor(ContextCompat.getColor(context, R.color.ab_red));
        }else{
            favsText.setText(context.getString(R.string.add_to_favs));
            favsText.setTextColor(ContextCompat.getColor(context, R.color.navy));
        }
        favsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener gets the state shown before the tap, so true means the entry is
                // currently a favourite and the remove option was chosen.
                showMoreListener.setFavorite(isFVs);
            }
        });
        exploreShowMoreDialog.findViewById(R.id.text_report_emergency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showMoreListener.onReportEmergency();
            }
        });
        show();
    }
}
