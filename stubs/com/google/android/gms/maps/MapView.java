// Stand-in for Google Maps' MapView: a plain View that draws its GoogleMap's polygons and markers, shows the
// info window as a child view, and turns taps, long presses and drags into the map's listener calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.List;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private GoogleMap map;
    private View infoWindow;
    private Marker dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        // Only taps, long presses and marker drags are handled in this stub; unlike Google Maps,
        // there are no pan or zoom gestures, so the camera never moves by touch.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (map != null) {
                    map.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map != null) {
                    dragging = map.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * These lifecycle methods do nothing in this stub, while in Google Maps the map view needs
     * them forwarded from the host to create, show and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * The map is made once; the callback runs on the main thread after this call returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                boolean end = action == MotionEvent.ACTION_UP;
                map.onDrag(dragging, event.getX(), event.getY(), end);
                if (end) {
                    dragging = null;
                }
                return true;
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                dragging = null;
            }
        }
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        // Only polygons and markers are drawn in this stub; unlike Google Maps, there are no map
        // tiles underneath.
        Projection projection = map.getProjection();
        for (Polygon polygon : map.getPolygons()) {
            Path path = ring(projection, polygon.getPoints());
            for (List<LatLng> hole : polygon.getHoles()) {
                path.addPath(ring(projection, hole));
            }
            path.setFillType(Path.FillType.EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : map.getMarkers()) {
            Point point = projection.toScreenLocation(marker.getPosition());
            Drawable icon = icon(marker);
            // A marker without an icon is not drawn in this stub, while Google Maps draws its
            // default marker pin.
            if (icon != null) {
                icon.setBounds(markerBounds(marker, point));
                icon.draw(canvas);
            }
        }
    }

    private static Path ring(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    private Drawable icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().toDrawable(getContext());
    }

    /**
     * The icon stands on the point, centred horizontally; without an icon a 48 dp square does.
     */
    Rect markerBounds(Marker marker, Point point) {
        Drawable icon = icon(marker);
        int fallback = (int) (48 * getResources().getDisplayMetrics().density);
        int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : fallback;
        int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : fallback;
        return new Rect(point.x - width / 2, point.y - height, point.x + width - width / 2, point.y);
    }

    View defaultInfoWindow(Marker marker) {
        LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(0xffffffff);
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        window.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            window.addView(snippet);
        }
        return window;
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutInfoWindow();
        }
    }

    /**
     * Keeps the window centred above its marker's icon.
     */
    void layoutInfoWindow() {
        if (infoWindow == null || map == null || map.getInfoWindowMarker() == null) {
            return;
        }
        Marker marker = map.getInfoWindowMarker();
        Rect bounds = markerBounds(marker, map.getProjection().toScreenLocation(marker.getPosition()));
        infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        infoWindow.setTranslationX(bounds.centerX() - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(bounds.top - infoWindow.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutInfoWindow();
    }
}
