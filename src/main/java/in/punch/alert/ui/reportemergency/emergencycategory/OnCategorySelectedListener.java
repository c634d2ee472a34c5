/*
 * Callback that a category list uses to report which category was tapped and its position.
 */
package in.punch.alert.ui.reportemergency.emergencycategory;

import in.punch.alert.api.v2.model.company.Categories;

public interface OnCategorySelectedListener{

	void onCategoryClick(int position,Categories category);
}
