/*
 * A RelativeLayout that watches the touches passing to its children and reports an upward swipe to
 * a registered listener. The down position is stored on ACTION_DOWN and compared with the up
 * position on ACTION_UP. Only a mostly vertical move that is longer than swipeThreshold pixels and
 * goes upward triggers the callback. Whether to intercept is left to RelativeLayout.
 */
package in.punch.alert.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipeDetectRelativeLayout extends RelativeLayout {

  /**
   * These fields are written on ACTION_DOWN and read back when the matching ACTION_UP arrives.
   */
  private float downX;
  private float upX;
  private float downY;
  private float upY;
  private SwipeListener swipeListener;

  public SwipeDetectRelativeLayout(Context context) {
    super(context);
  }

  public SwipeDetectRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwipeDetectRelativeLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * This is the minimum travel along the dominant axis, in pixels, the unit of MotionEvent
   * coordinates.
   */
  private int swipeThreshold = 50;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = event.getX();
        downY = event.getY();
        break;
      }
      case MotionEvent.ACTION_UP: {
        upX = event.getX();
        upY = event.getY();

        // Horizontal distance
        float deltaX = downX - upX;
        // Vertical distance
        float deltaY = downY - upY;

        // Vertical swipe
        if (Math.abs(deltaX) < Math.abs(deltaY)) {
          // E.g. down at y 300 and up at y 200 with little sideways movement gives deltaY 100.
          // That is above 50 and positive, so it counts as upward.
          if (Math.abs(deltaY) > swipeThreshold) {
            // Upward swipe
            if (deltaY > 0) {
              notifySwipeBottomToTop();
            }
          }
        }
        break;
      }
    }
    // Returning the superclass result lets the events keep flowing to the children while they are
    // observed here.
    return super.onInterceptTouchEvent(event);
  }

  public void setSwipeListener(SwipeListener listener) {
    this.swipeListener = listener;
  }

  public void notifySwipeBottomToTop() {
    if(swipeListener != null) {
      swipeListener.onSwipe(SwipeTypeEnum.BOTTOM_TO_TOP);
    }else{
      // Without a listener the swipe is only logged.
      Log.e("SwipeDetector error","please pass SwipeDetector.onSwipeEvent Interface instance");
    }
  }

  public enum SwipeTypeEnum {
    RIGHT_TO_LEFT, LEFT_TO_RIGHT, TOP_TO_BOTTOM, BOTTOM_TO_TOP
  }

  public interface SwipeListener {
    void onSwipe(SwipeTypeEnum swipeType);
  }
}
