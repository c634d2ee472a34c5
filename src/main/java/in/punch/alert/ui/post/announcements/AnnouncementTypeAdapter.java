/*
 * Shows announcement categories, each with a name and an icon loaded by Glide, and tracks a single
 * chosen category that getSelected returns. selected holds the chosen category and is matched by
 * ID on each bind. selectedView holds the one CheckedTextView currently shown as checked, so a new
 * click can uncheck it.
 */
package in.punch.alert.ui.post.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnouncementTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Categories> items = new ArrayList<>();
    private Categories selected;
    private CheckedTextView selectedView;

    /**
     * stubType is the initial selection; if it is null, or its ID is null, no row starts checked.
     */
    AnnouncementTypeAdapter(Categories[] announcementTypes, Categories stubType) {

        Collections.addAll(items,announcementTypes);
        selected = stubType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TypeViewHolder viewHolder = (TypeViewHolder) holder;
        final Categories category = items.get(position);
        String name = category.getName();
        viewHolder.checkedName.setText(name);
        // The placeholder is set before the Glide request, so a recycled row does not show the
        // previous category's icon while the new one loads.
        viewHolder.iconImage.setImageResource(R.drawable.announcement_placeholder);
        Glide.with(holder.itemView.getContext())
                .load(category.getIconPath_Activity())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iconImage);
        // A recycled holder starts unchecked and no longer owns the tracked checked view.
        viewHolder.checkedName.setChecked(false);
        if (selectedView != null) {
            if(viewHolder.checkedName == selectedView){
                selectedView = null;
            }
        }
        // The match is by ID rather than by object identity, so a stub that carries only the
        // chosen ID still checks the matching row.
        if (selected != null){
            if (selected.getID() != null ) {
                //noinspection EqualsReplaceableByObjectsCall
                if (category.getID().equals(selected.getID())) {
                    viewHolder.checkedName.setChecked(true);
                    selectedView = viewHolder.checkedName;
                }
            }
        }
        viewHolder.checkedName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.checkedName.toggle();
                // Any previously checked view is unchecked first. If the click unchecked that same
                // view, selectedView is cleared and selected keeps its last value, because
                // selected is only reassigned when the new state is checked.
                if (selectedView != null) {
                    selectedView.setChecked(false);
                    selectedView = null;
                }
                if (viewHolder.checkedName.isChecked()) {
                    selectedView = viewHolder.checkedName;
                    selected = category;
                }
            }
        });
    }

    public Categories getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder{
        private CheckedTextView checkedName;
        private ImageView iconImage;

        TypeViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.announcementTypes);
            checkedName = itemView.findViewById(R.id.ctv_announcement_type);
        }
    }
}
