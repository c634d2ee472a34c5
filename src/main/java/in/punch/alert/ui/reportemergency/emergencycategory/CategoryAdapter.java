/*
 * Shows an array of categories as a RecyclerView list in which a category whose ID is "0" becomes
 * a header row reading "ALL" and every other category becomes a name row. getItemViewType returns
 * 1 for header rows and 0 for name rows, and onCreateViewHolder and onBindViewHolder use that
 * value to pick the layout and the holder cast. Taps on name rows go to the
 * OnCategorySelectedListener with the row's adapter position and category. When selectedName is
 * set, the row with that name is greyed out and ignores taps.
 */
package in.punch.alert.ui.reportemergency.emergencycategory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.punch.alert.R;
import in.punch.alert.api.v2.model.company.Categories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter{

	/**
	 * Filled once from the constructor array and never reordered, so list indexes match adapter
	 * positions, header rows included.
	 */
	private List<Categories> categories = new ArrayList<>();
	private OnCategorySelectedListener listener;
	private Context context;
	private String selectedName;

	public CategoryAdapter(Categories[] categories, OnCategorySelectedListener listener,String selectedName,Context context) {
		Collections.addAll(this.categories,categories);
		this.listener = listener;
		this.selectedName = selectedName;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A value of 1 comes from getItemViewType for a category with ID "0".
		if(viewType==1){
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_category_header_v2, parent, false);
			return new HeaderViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_category_v2, parent, false);
			return new CategoryViewHolder(v);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int itemViewType = getItemViewType(position);
		if (itemViewType == 1) {
			((HeaderViewHolder)holder).headerText.setText("ALL");
		}else{
			CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
			// The header has its own slot in categories, so the position is used as the list index
			// with no offset.
			categoryViewHolder.nameText.setText(categories.get(position).getName());
			if(selectedName != null){
				// The comparison ignores case, so "Fire" matches "FIRE"; the matching row is the
				// current choice and gets a listener that does nothing, so it can't be picked
				// again.
				if(selectedName.equalsIgnoreCase(categories.get(position).getName())){
					categoryViewHolder.nameText.setTextColor(Color.GRAY);
					// A listener is set on every bind, even an empty one, so a recycled holder
					// never keeps the click action of the row it showed before.
					categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				}else{
					categoryViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_color_in_app));
					categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The position is read when the tap happens rather than captured at
							// bind time, so it follows the row if it has moved since binding.
							listener.onCategoryClick(categoryViewHolder.getAdapterPosition(),categories.get(categoryViewHolder.getAdapterPosition()));
						}
					});
				}
			}else {
				// With no selection, every name row is clickable and its text colour is not set
				// here.
				categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onCategoryClick(categoryViewHolder.getAdapterPosition(), categories.get(categoryViewHolder.getAdapterPosition()));
					}
				});
			}
		}

	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	/**
	 * onBindViewHolder also calls this to decide which holder cast to use, so both must agree on
	 * the "0" rule.
	 */
	@Override
	public int getItemViewType(int position) {
		// The category with ID "0" is shown as the header row
		if (categories.get(position).getID().equals("0")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Holds the name label and the container that receives taps for a normal category row.
	 */
	private class CategoryViewHolder extends RecyclerView.ViewHolder{

		private TextView nameText;
		private RelativeLayout container;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_category_name);
			container = (RelativeLayout) itemView.findViewById(R.id.rl_category_name);

		}
	}

	/**
	 * Holds the single text view of a header row, which is always set to "ALL".
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder{

		private TextView headerText;
		public HeaderViewHolder(View itemView) {
			super(itemView);
			headerText = (TextView) itemView.findViewById(R.id.tv_category_header);

		}
	}
}
