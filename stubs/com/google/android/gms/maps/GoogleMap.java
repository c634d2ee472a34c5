// Stand-in for Google Maps' GoogleMap: keeps markers, polygons and the camera in memory, draws them on its
// MapView, and calls the app's listeners and info window adapter.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final int[] padding = new int[4];
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // Only stored; nothing here reads the type back, so the drawn map does not change with it,
        // unlike the library.
        mapType = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getResources().getDisplayMetrics().density,
                view.getWidth(), view.getHeight(), padding);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(2, Math.min(21, update.zoom));
        }
        view.layoutInfoWindow();
        view.invalidate();
    }

    /**
     * The move is applied at once; nothing is animated.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /**
     * Markers and polygons in the order they were added and not yet removed.
     */
    List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) {
            showInfoWindow(null);
        }
        markers.remove(marker);
        view.invalidate();
    }

    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
        view.invalidate();
    }

    public void invalidate() {
        view.invalidate();
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * Builds the window through the adapter (getInfoWindow, then getInfoContents); with neither, a
     * marker with a title gets a plain window and one without a title gets none. Null hides it.
     */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (marker != null) {
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    // The contents view becomes the whole window here, whereas the library places
                    // it inside its default window frame.
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window == null && marker.getTitle() != null) {
                window = view.defaultInfoWindow(marker);
            }
        }
        infoWindowMarker = window == null ? null : marker;
        view.setInfoWindow(window);
    }

    // Touch handling, called by MapView

    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (view.markerBounds(marker, projection.toScreenLocation(marker.getPosition()))
                    .contains((int) x, (int) y)) {
                return marker;
            }
        }
        return null;
    }

    void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        showInfoWindow(null);
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /**
     * Returns the draggable marker under the point, whose drag has now started, or null after
     * reporting a long click on the map.
     */
    Marker onLongPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            showInfoWindow(null);
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
            return marker;
        }
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
        return null;
    }

    void onDrag(Marker marker, float x, float y, boolean end) {
        marker.setPosition(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        view.invalidate();
        if (markerDragListener != null) {
            if (end) {
                markerDragListener.onMarkerDragEnd(marker);
            } else {
                markerDragListener.onMarkerDrag(marker);
            }
        }
    }
}
