package in.punch.alert.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view. A null view falls back to the activity's window.
 */
public class KeyboardUtils {

  public static void hideKeyboard(View view, Context context) {
    View target = view != null ? view : windowView(context);
    if (target == null) return;
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
  }

  /**
   * The view takes the focus, so the keyboard types into it.
   */
  public static void showKeyboard(View view, Context context) {
    if (view == null) return;
    view.requestFocus();
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public static void dismissKeyboard(View view, Context context) {
    hideKeyboard(view, context);
  }

  public static void closeKeyboard(View view, Context context) {
    hideKeyboard(view, context);
  }

  private static View windowView(Context context) {
    if (context instanceof Activity && ((Activity) context).getWindow() != null) {
      return ((Activity) context).getWindow().getDecorView();
    }
    return null;
  }
}
