package in.punch.alert.ui.reportemergency;

import in.punch.alert.ui.reportemergency.emergencycategory.OnCategorySelectedListener;

/**
 * The category grid of EmergencyCategoryActivity: the report screen's CategoryAdapter (icon and
 * name rows, the selected category highlighted) under the name that screen uses.
 */
public class ReportCategoryAdapter extends CategoryAdapter {

    public ReportCategoryAdapter(OnCategorySelectedListener listener) {
        super(listener);
    }
}
