/*
 * Fills the tip category grid with one tile per category, each showing a name and either a bundled
 * icon or a remote image as background. getView reuses recycled tiles through a CategoryViewHolder
 * kept in the view's tag. It picks the first icon entry whose context is Create and resolves that
 * entry's mdpi path as a drawable name in the app package. When a drawable is found, the tile
 * shows it on a fixed background. Otherwise Glide loads the hdpi URL into the tile background, and
 * the holder keeps the request so that a recycled tile can cancel it.
 */
package in.punch.alert.ui.post.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import in.punch.alert.R;
import in.punch.alert.api.v3.models.response.TipCategoriesResponseModel;
import in.punch.alert.api.v3.models.response.TipIconURLs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipCategoryAdapter extends BaseAdapter {

    private List<TipCategoriesResponseModel> responseModelList = new ArrayList<>();
    private Context context;

    /**
     * The category elements are added to the adapter's own list, which the other methods read by
     * index.
     */
    public TipCategoryAdapter(TipCategoriesResponseModel[] responseModelList, Context context) {
        Collections.addAll(this.responseModelList, responseModelList);
        this.context = context;
    }

    @Override
    public int getCount() {
        return responseModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return responseModelList.get(i);
    }

    /**
     * Category IDs must be numeric strings; Long.parseLong throws NumberFormatException otherwise.
     */
    @Override
    public long getItemId(int i) {
        TipCategoriesResponseModel model = responseModelList.get(i);
        return Long.parseLong(model.getID());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tip_category, viewGroup, false);
            view.setTag(new CategoryViewHolder(view));
        }

        final TipCategoriesResponseModel model = responseModelList.get(i);
        // -1 marks that no Create icon was found. getIdentifier returns 0 when the name matches no
        // drawable, so both values mean there is no bundled icon.
        int resource = -1;
        String imageUrlHdpi = "";
        List<TipIconURLs> icons = model.getIcons();
        if (icons != null) {
            for (TipIconURLs icon : icons) {
                // Only the first icon with context Create is used; the loop stops at it.
                if (icon.getContext().equals("Create")) {
                    String resourceName = icon.getMdpiPath();
                    imageUrlHdpi = icon.getHdpiPath();
                    resource = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                    break;
                }
            }
        }

        final CategoryViewHolder holder = (CategoryViewHolder) view.getTag();
        // A recycled tile may still have a background load pending for an earlier category.
        // Clearing it keeps that bitmap from landing on this tile.
        if (holder.backgroundTarget != null) {
            Glide.with(holder.iconView.getContext()).clear(holder.backgroundTarget);
            holder.backgroundTarget = null;
        }
        holder.nameView.setText(model.getName());
        if (resource != -1 && resource != 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundResource(R.drawable.selector_bg_sos_blue);
            holder.iconView.setImageResource(resource);
        } else {
            // No bundled icon: load the remote image as the tile background
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.rootLayout.setBackground(null);
            // The target is sized 100 by 100 pixels, and the fetched image is cached on disk. The
            // returned target is kept in the holder so the clearing step above can cancel it.
            holder.backgroundTarget = Glide.with(holder.iconView.getContext())
                    .asBitmap()
                    .load(imageUrlHdpi).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            holder.rootLayout.setBackground(drawable);
                        }
                    });
        }
        return view;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView iconView;
        private TextView nameView;
        /**
         * Pending background load for this tile, or null when the tile shows a bundled icon.
         */
        private Target<Bitmap> backgroundTarget;

        CategoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_tip_category);
            iconView = (ImageView) itemView.findViewById(R.id.iv_tip_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_tip_name);
        }
    }
}
