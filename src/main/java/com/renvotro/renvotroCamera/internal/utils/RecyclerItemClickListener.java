/*
 * Turns single taps on a RecyclerView's rows into onItemClick callbacks that carry the tapped
 * child view and its adapter position. Each touch goes through onInterceptTouchEvent, which finds
 * the child under the touch and asks the gesture detector whether the touch finished a tap.
 */
package com.renvotro.renvotroCamera.internal.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private RecyclerItemClickListener.OnClickListener mListener;

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }


    public RecyclerItemClickListener(Context context, RecyclerItemClickListener.OnClickListener mListener) {
        this.mListener = mListener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Only this handler returns true, so the detector reports a finished single tap;
            // scrolls and flings reach the default handlers, which return false.
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        // Returning false leaves the event with the RecyclerView, so scrolling keeps working and
        // this listener's onTouchEvent is not called.
        return false;
    }
}
