/*
 * Turns a GeoJSON Polygon or MultiPolygon into Google Maps PolygonOptions, one per polygon,
 * coloured according to a type string. toMapPolygons picks the case and buildPolygons converts the
 * rings of one polygon. Any other GeoJSON type is logged as a warning and gives an empty list.
 */
package in.punch.alert.ui.home;

import android.content.res.Resources;

import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import in.punch.alert.R;
import in.punch.alert.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonHelper {

    public static List<PolygonOptions> toMapPolygons(com.cocoahero.android.geojson.GeoJSONObject geoJson, Resources resources, String polygonType) {
        ArrayList<PolygonOptions> polygons = new ArrayList<>();
        // geoJson must be non-null. A MultiPolygon of three polygons gives three entries, in the
        // order getPolygons returns them.
        if(geoJson.getType().equals("Polygon")) {
            Polygon polygon = (Polygon) geoJson;
            polygons.addAll(buildPolygons(polygon, resources, polygonType));
        } else if(geoJson.getType().equals("MultiPolygon")) {
            com.cocoahero.android.geojson.MultiPolygon multiPolygon = (com.cocoahero.android.geojson.MultiPolygon) geoJson;
            List<Polygon> list = multiPolygon.getPolygons();
            for(Polygon polygon: list) {
                polygons.addAll(buildPolygons(polygon, resources, polygonType));
            }
        } else {
            Logger.getInstance().warn("GeoJSONHelper", "Unexpected GeoJSON type: " + geoJson.getType());
        }
        return polygons;
    }

    /**
     * polygonType must be non-null; "HOMEPOLY" gets the standard fill and stroke, and any other
     * value gets the red pair.
     */
    private static List<PolygonOptions> buildPolygons(Polygon polygon, Resources resources, String polygonType) {
        List<PolygonOptions> ret = new ArrayList<>();
        // The first ring becomes a filled polygon and every further ring is cut out of it as a
        // hole, so a polygon yields one entry.
        PolygonOptions mapPolygon = null;
        for(Ring ring: polygon.getRings()) {
            List<LatLng> points = new ArrayList<>();
            for(Position point: ring.getPositions()) {
                // Each position's latitude and longitude become one LatLng, kept in ring order.
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            if (mapPolygon != null) {
                mapPolygon.addHole(points);
                continue;
            }
            if (polygonType.equals("HOMEPOLY")) {
                mapPolygon = new PolygonOptions()
                        .fillColor(resources.getColor(R.color.polygon_fill))
                        .strokeColor(resources.getColor(R.color.polygon_stroke));
            } else {
               mapPolygon = new PolygonOptions()
                        .fillColor(resources.getColor(R.color.polygon_red_fill))
                        .strokeColor(resources.getColor(R.color.polygon_red_stroke));
            }
            // The options go into ret before any later ring is read, and holes added afterwards
            // still show because the list holds the same object. A polygon with no rings gives an
            // empty list.
            mapPolygon.addAll(points);
            ret.add(mapPolygon);
        }
        return ret;
    }
}
