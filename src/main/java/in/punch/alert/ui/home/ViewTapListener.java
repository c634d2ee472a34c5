/*
 * An abstract touch listener that turns a release inside a given view into a call to
 * onTapReleased, which subclasses implement. It never consumes the touch events it sees.
 */
package in.punch.alert.ui.home;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class ViewTapListener implements View.OnTouchListener {
    private boolean tapPending = false;
    private final Handler handler = new Handler();
    private final View view;

    public ViewTapListener(View view) {
        this.view = view;
    }


    /**
     * The coordinates come from the event but are checked against the stored view's size,
     * inclusive on both edges: with width 100, a release at x 100 counts and one at x 101 does
     * not. Returning false lets the view's own touch handling still run, so this listener only
     * observes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Reports a tap only when the touch is released inside the view's bounds.
        if ((0f <= e.getX() && e.getX() <= view.getWidth() && 0f <= e.getY() && e.getY() <= view.getHeight())) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    onTapReleased(view);

                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        }

        return false;
    }

    protected abstract void onTapReleased(View view);
}
