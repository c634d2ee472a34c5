/*
 * Shows emergency categories in a RecyclerView and picks one of two row layouts depending on
 * whether the list has exactly one entry. setCategories or setCategory replace the backing list
 * and refresh every row. getItemViewType returns the layout code, createCategoryViewHolder
 * inflates the matching layout, and bindCategory fills the row with the name, a Glide-loaded icon
 * and a highlight. While binding, the name set through setSelectedCategory is compared without
 * regard to case, and each tap is passed to the listener given to the constructor.
 */
package in.punch.alert.ui.reportemergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.ui.reportemergency.emergencycategory.OnCategorySelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Receives every row tap, with the row's current adapter position and its category.
     */
    private OnCategorySelectedListener listener;

    /**
     * Created lazily by setCategories. setCategory clears and reuses this list, so setCategories
     * must have run first.
     */
    private List<Categories> categories;

    /**
     * Read only while binding, so a new value shows once the rows are rebound.
     */
    private String selectedCategory;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    public CategoryAdapter(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the same list instance and replaces its contents. For an array of three categories,
     * the list ends with those three in array order.
     */
    public void setCategories(Categories[] categoriesArray) {
        if (categories == null)
            categories = new ArrayList<>();
        categories.clear();
        Collections.addAll(categories, categoriesArray);
        notifyDataSetChanged();
    }

    /**
     * Narrows the list to one entry, which switches the row to the single-category layout through
     * getItemViewType.
     */
    public void setCategory(Categories category) {
        categories.clear();
        categories.add(category);
        notifyDataSetChanged();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 1 comes from lists with more than one item. Any other value, including 0, gets
        // the single-category layout.
        if (viewType == 1)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_emergency_category_v3, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_emergency_single_category_v3, parent, false);

        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        Categories category = categories.get(position);
        holder.nameView.setText(category.Name);
        holder.imageView.setBackgroundResource(R.drawable.bg_rounded_bottom_primary_colour);

        // Highlight the row whose name matches the selected category, ignoring case
        if (selectedCategory != null && category.getName() != null && selectedCategory.toLowerCase().equals(category.getName().toLowerCase())) {
            holder.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.divider));
        } else {
            holder.itemView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
        }

        // Loading through the application context ties the request to the app rather than to one
        // screen. DiskCacheStrategy.ALL caches both the source image and the resized one.
        com.bumptech.glide.Glide.with(PunchAlertApplication.getPunchApp().getApplicationContext())
                .load(category.getIconPath_Activity())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects any shift in the list since
                // this row was bound.
                listener.onCategoryClick(holder.getAdapterPosition(), category);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of one category yields 0, and a list of four yields 1 for every row.
        return categories.size() == 1 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setSelectedCategory(String category) {
        this.selectedCategory = category;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_category_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_category_image);
        }
    }
}
