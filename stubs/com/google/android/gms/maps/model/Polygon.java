// Stand-in for Google Maps' Polygon: a polygon kept by the in-memory map; its style can change after it is added.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

public final class Polygon {

    private final GoogleMap map;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    /**
     * Made by GoogleMap.addPolygon only.
     */
    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        // Keeps the options' own point and hole lists, so later adds to that PolygonOptions change
        // this polygon; a Maps Polygon is unaffected by later changes to its options.
        this.points = options.getPoints();
        this.holes = options.getHoles();
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public void remove() {
        map.removePolygon(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        map.invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        map.invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        map.invalidate();
    }
}
