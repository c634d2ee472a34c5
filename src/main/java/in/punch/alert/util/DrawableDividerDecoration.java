package in.punch.alert.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {
  private Drawable divider;

  public DrawableDividerDecoration(Drawable divider) {
    this.divider = divider;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // When parent.getChildAdapterPosition(view) returns 0, the view gets no top offset. Every other item is moved down
    // by the divider height.
    if (parent.getChildAdapterPosition(view) == 0) {
      return;
    }

    outRect.top = divider.getIntrinsicHeight();
  }

  // Draws the divider below every child except the last one
  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount - 1; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params =
          (RecyclerView.LayoutParams) child
              .getLayoutParams();

      // The gap below child i is the top offset of child i+1, so the divider fills exactly that
      // space. It spans the full width of the parent.
      int dividerTop = child.getBottom() + params.bottomMargin;
      int dividerBottom = dividerTop + divider.getIntrinsicHeight();

      divider.setBounds(0, dividerTop, parent.getWidth(), dividerBottom);
      divider.draw(canvas);
    }
  }
}
