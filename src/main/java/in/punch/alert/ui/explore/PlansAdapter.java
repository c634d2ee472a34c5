/*
 * Lists plans and documents by name in a RecyclerView and reports a tapped entry to a
 * PlanClickListener. Every row uses one view type and one holder, and a tap is passed on only for
 * an entry with a non-empty document link.
 */
package in.punch.alert.ui.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.ExploreResultsResponse.PlansAndDoc;

import java.util.ArrayList;
import java.util.List;

class PlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private PlanClickListener listener;
    private List<PlansAndDoc> plans;

    public PlansAdapter(List<PlansAndDoc> plansAndDocs, PlanClickListener listener) {
        // The list is copied, so later adds or removes on the caller's list do not change what the
        // adapter shows; the entries themselves are shared.
        plans = new ArrayList<>(plansAndDocs);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_plans, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PlanViewHolder planViewHolder = (PlanViewHolder) holder;
        planViewHolder.name.setText(plans.get(position).getDocName());
        planViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an entry with an empty link is ignored. The link is checked for the
                // bound position, while the entry passed on is read from the holder's current
                // adapter position.
                if(!plans.get(position).getDocLink().isEmpty())
                    listener.onPlanClicked(plans.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    protected class PlanViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView name;
        RelativeLayout container;

        public PlanViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_doc);
            name = itemView.findViewById(R.id.text_doc_name);
            container = itemView.findViewById(R.id.relative_plandoc);
        }
    }
}
