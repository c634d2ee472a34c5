// Stand-in for dkzwm's SmoothRefreshLayout: pull-to-refresh on androidx's SwipeRefreshLayout, reporting to the
// library's two-step listener.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SmoothRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {

        /** isRefresh is true for a pull-down refresh (false would be a load more). */
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete(boolean isSuccessful);
    }

    private OnRefreshListener refreshListener;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) refreshListener.onRefreshBegin(true);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Only the pull-down refresh is offered (SwipeRefreshLayout has no pull-up "load more"), so this changes nothing. */
    public void setDisableLoadMore(boolean disable) {
    }

    /** Shows the refresh indicator and then, as a pull would, starts the refresh. False while one is running. */
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null && isRefreshing()) refreshListener.onRefreshBegin(true);
            }
        });
        return true;
    }

    public void refreshComplete() {
        refreshComplete(true);
    }

    public void refreshComplete(boolean isSuccessful) {
        if (!isRefreshing()) {
            return;
        }
        setRefreshing(false);
        if (refreshListener != null) refreshListener.onRefreshComplete(isSuccessful);
    }
}
