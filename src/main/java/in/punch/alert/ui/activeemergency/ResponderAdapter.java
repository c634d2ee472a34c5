/*
 * Fills the call-responder list of ResponderPopup with one row per EmergencyResponder and sends
 * each row's tap back through a ResponderListener. Rows are told apart only by Fullname. The "Call
 * 911" entry becomes a 911 or 911+ row depending on the session's 911+ setting, the two conference
 * names get fixed icons, and every other responder shows a circular photo loaded by UserID. The
 * adapter keeps the caller's list itself, so its size and order are whatever the popup built.
 */
package in.punch.alert.ui.activeemergency;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.EmergencyResponder;
import in.punch.alert.api.v3.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ResponderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EmergencyResponder> responders = new ArrayList<>();
    private ResponderListener listener;

    /**
     * The list passed in replaces the empty default, so rows come straight from the caller's list.
     */
    ResponderAdapter(List<EmergencyResponder> responders, ResponderListener listener) {
        this.responders = responders;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ResponderViewHolder(layoutInflater.inflate(R.layout.item_call_responder, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ResponderViewHolder responderHolder = (ResponderViewHolder) holder;
        final EmergencyResponder responder = responders.get(position);
        // A reused row may still be loading a responder photo; it is cancelled before any icon is set.
        Glide.with(responderHolder.itemView.getContext()).clear(responderHolder.imageView);
        // The match is exact and case-sensitive; ResponderPopup creates this entry with exactly
        // this Fullname.
        if (responder.Fullname.equals("Call 911")) {
            responderHolder.descText.setVisibility(View.GONE);
            // With 911+ enabled, the row is relabelled "Call 911+" and its tap passes true to
            // onAllRespondersToggled. Otherwise it keeps the plain label and passes false, and the
            // popup decides from that flag how to call.
            if (SessionManager.getInstance().isPlus911Enabled()) {
                responderHolder.imageView.setImageResource(R.drawable.call_911_plus);
                responderHolder.nameText.setText("Call 911+");
                responderHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAllRespondersToggled(true);
                    }
                });
            } else if (!SessionManager.getInstance().isPlus911Enabled()) {
                responderHolder.imageView.setImageResource(R.drawable.call_911);
                responderHolder.nameText.setText("Call 911");
                responderHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAllRespondersToggled(false);
                    }
                });
            }
        } else {
            // Restored here because a recycled holder may last have shown the 911 row, which hides
            // the description.
            responderHolder.descText.setVisibility(View.VISIBLE);
            // This is the name ResponderPopup gives its conference entry; "Conference Line" only
            // gets a different icon and taps like an ordinary responder.
            if (responder.Fullname.equals("Safehaven Conference Call")) {
                responderHolder.imageView.setImageResource(R.drawable.ic_pa_conference_icon);
            } else if (responder.Fullname.equals("Conference Line")) {
                responderHolder.imageView.setImageResource(R.drawable.ic_generic_conference_icon);
            } else {
                // The photo is fetched by UserID as a bitmap and center-cropped; the custom target
                // replaces the default drawable with a circular one.
                Glide.with(responderHolder.itemView.getContext())
                        .asBitmap()
                        .load("https://app.safehaven.example/_handlers/ShowUserImage.ashx?id=" + responders.get(position).UserID)
                        .centerCrop()
                        .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(responderHolder.imageView) {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(holder.itemView.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                responderHolder.imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            // The name and the fixed "Responder" label are set on every bind, so a reused row
            // never keeps another entry's text.
            responderHolder.nameText.setText(responders.get(position).Fullname);
            responderHolder.descText.setText("Responder");

            responderHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The conference entry goes to onResponderDeselected, which in ResponderPopup
                    // opens a conference call screen. Every other responder goes to
                    // onResponderSelected, which opens the dialer with its PhoneNumber.
                    if (responder.Fullname.equals("Safehaven Conference Call")) {
                        listener.onResponderDeselected(responder);
                    } else {
                        listener.onResponderSelected(responder);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return responders.size();
    }

     /**
      * Looks up the four row views once per inflated layout, so binds only set their content.
      */
     class ResponderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, descText;
        private ImageView imageView;
        private RelativeLayout container;

        public ResponderViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_responder_name);
            descText = (TextView) itemView.findViewById(R.id.tv_responder_desc);
            imageView = (ImageView) itemView.findViewById(R.id.iv_responder_image);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_call_responder);
        }
    }
}
