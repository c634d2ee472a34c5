/*
 * Tells an implementer which category was chosen, by its name.
 */
package in.punch.alert.ui.reportemergency;

public interface ReportCallback {

    void onCategorySelected(String category);

}
