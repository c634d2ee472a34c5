// Stand-in for Google Maps' Projection: converts between map coordinates and MapView pixels (Web Mercator).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    /**
     * World width in pixels at zoom 0, for one density unit.
     */
    private static final double TILE_SIZE = 256;

    private final LatLng target;
    private final double worldSize;
    private final double centerX;
    private final double centerY;

    Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
        this.target = target;
        this.worldSize = TILE_SIZE * density * Math.pow(2, zoom);
        this.centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        this.centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    /**
     * Camera bearing and tilt play no part in this stub's projection, unlike Google Maps, where
     * they change where a point lands on screen.
     */
    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude) - worldX(target.longitude) + centerX;
        double y = worldY(location.latitude) - worldY(target.latitude) + centerY;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - centerX + worldX(target.longitude);
        double y = point.y - centerY + worldY(target.latitude);
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * y / worldSize);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
