package in.punch.alert.ui.home;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the map and forwards touches to the current marker's info window view so its buttons can
 * respond.
 */
public class MapWrapperLayout  extends RelativeLayout {
    /**
     * Reference to the Googlemap to translate clicks into pixels
     */
    private GoogleMap map;
    /**
     * Holds the view to be displayed as an info window on a marker.
     * Used to retrieve height and width of the view, to position the view
     */
    private View infoView;
    /**
     * Extra vertical offset added when routing touches to the infoView
     */
    private int offsetY;

    private Marker marker;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before we can route the touch events
     */
    public void attachMap(GoogleMap map, int offsetY) {
        this.map = map;
        this.offsetY = offsetY;
    }

    public void setMarkerInfo(Marker marker,View infoView) {
        this.marker = marker;
        this.infoView = infoView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // All four must be present. Otherwise the event goes straight to normal dispatch.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoView != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            MotionEvent transformedEvent = MotionEvent.obtain(ev);
            // Moves the event into infoView coordinates, treating the view as centred above the
            // marker point and raised by offsetY. Example: marker at (500, 800), view 200×100,
            // offsetY 40. A touch at (450, 700) becomes (50, 40).
            transformedEvent.offsetLocation(
                    -point.x + infoView.getWidth() / 2,
                    -point.y + infoView.getHeight() + offsetY);

            ret = infoView.dispatchTouchEvent(transformedEvent);
        }

        // If the info view does not consume the touch, the original event goes to the map and the
        // other children.
        if (!ret) {
            ret = super.dispatchTouchEvent(ev);
        }

        return ret;

    }
}
