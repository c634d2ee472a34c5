/*
 * Lets a RecyclerView size itself to its content when its width or height is not fixed. When both
 * specs are EXACTLY it defers to LinearLayoutManager. Otherwise onMeasure measures items one at a
 * time, unbounded along the layout direction, and sums their sizes until they fill the parent's
 * bound. If the sum stays below the bound, the list takes the sum plus padding; otherwise the
 * default measure applies. measuredSize is shared scratch space that measureChild fills and
 * cacheChildSize seeds.
 */
package in.punch.alert.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager with wrap_content support
 */
public class CustomLayoutManager extends LinearLayoutManager {

    /**
     * Width and height of the last measured child, with margins and decorations; zero in both
     * means not yet seeded.
     */
    private final int[] measuredSize = new int[2];
    private boolean childrenMeasured;
    /**
     * Pixels assumed along the layout direction before any child is measured.
     */
    private int fallbackSize = 100;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public static int makeUnspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    // Measures the children itself unless both dimensions are exact
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecifiedSpec = makeUnspecifiedMeasureSpec();

        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // orientation 1 is vertical
        boolean vertical = getOrientation() == 1;

        cacheChildSize(width, height, vertical);

        recycler.clear();

        int itemCount = state.getItemCount();
        // childCount comes from the adapter and itemCount from the state, and the two can differ
        // while updates are pending; a position past the state's count is not measured, and the
        // previous child's size is counted for it.
        int childCount = getItemCount();
        int measuredHeight = 0;
        int measuredWidth = 0;

        for (int i = 0; i < childCount; i++) {
            if (vertical) {
                if (!childrenMeasured) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSpec, unspecifiedSpec, measuredSize);
                    } else {
                        skipItem(i);
                    }
                }

                // Heights add up, while the width comes from the first child alone.
                measuredHeight += measuredSize[1];
                if (i == 0) {
                    measuredWidth = measuredSize[0];
                }
                // Stops once the content fills the bound, since the default measure is then used
                // anyway.
                if (measuredHeight >= height) {
                    break;
                }
            } else {
                if (!childrenMeasured) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecifiedSpec, heightSpec, measuredSize);
                    } else {
                        skipItem(i);
                    }
                }

                measuredWidth += measuredSize[0];
                if (i == 0) {
                    measuredHeight = measuredSize[1];
                }
                if (measuredWidth >= width) {
                    break;
                }
            }
        }

        // With a 600 px bound and 150 px rows, three rows sum to 450, so the list takes 450 plus
        // padding; five rows reach 600 and break out, so the default measure is used.
        if (vertical && measuredHeight < height || !vertical && measuredWidth < width) {
            int resultWidth = width;
            int resultHeight = height;

            // Only a non-exact dimension wraps its content; an exact one keeps the spec size.
            if (!exactWidth) {
                resultWidth = measuredWidth + (getPaddingLeft() + getPaddingRight());
            }

            if (!exactHeight) {
                resultHeight = measuredHeight + (getPaddingTop() + getPaddingBottom());
            }

            setMeasuredDimension(resultWidth, resultHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    private void skipItem(int position) {
    }

    // seeds the child size with the parent size and the fallback size
    private void cacheChildSize(int width, int height, boolean vertical) {
        // Seeds only once; this never overwrites an earlier seed or a measured child size.
        if (measuredSize[0] != 0 || measuredSize[1] != 0) {
            return;
        }

        // A vertical list starts from the parent width and the fallback height per row; a
        // horizontal one is the reverse.
        if (vertical) {
            measuredSize[0] = width;
            measuredSize[1] = fallbackSize;
        } else {
            measuredSize[0] = fallbackSize;
            measuredSize[1] = height;
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // A new direction makes the cached size meaningless, so it is cleared for re-seeding; the
        // null check covers a call during the superclass constructor, before this field is
        // assigned.
        if (measuredSize != null && getOrientation() != orientation) {
            measuredSize[0] = 0;
            measuredSize[1] = 0;
        }

        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        View child = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

        int anotherPaddings = getPaddingLeft() + getPaddingRight();
        int hPadding = anotherPaddings;
        int vPadding = getPaddingTop() + getPaddingBottom();

        int hMargin = layoutParams.leftMargin + layoutParams.rightMargin;
        int vMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        int hPaddings = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        int vPaddings = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // With the scroll flag set, getChildMeasureSpec lets the child take any size along the
        // scrolling axis.
        child.measure(
                getChildMeasureSpec(widthSpec, hPadding + hMargin + hPaddings, layoutParams.width, canScrollHorizontally()),
                getChildMeasureSpec(heightSpec, vPadding + vMargin + vPaddings, layoutParams.height, canScrollVertically()));

        result[0] = getDecoratedMeasuredWidth(child) + layoutParams.leftMargin + layoutParams.rightMargin;
        result[1] = getDecoratedMeasuredHeight(child) + layoutParams.bottomMargin + layoutParams.topMargin;

        // The view goes back to the recycler so the layout pass can reuse it.
        recycler.recycleView(child);
    }
}
