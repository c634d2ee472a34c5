package in.punch.alert.ui.home;

import android.content.res.Resources;

import com.a.a.a.l;
import com.a.a.a.m;
import com.a.a.a.o;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import in.punch.alert.R;
import in.punch.alert.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts GeoJSON polygon geometry into map polygon options.
 */
public class GeoJsonHelper {

    /**
     * Only "Polygon" and "MultiPolygon" are handled. Any other type is logged and yields an empty
     * list.
     */
    public static List<PolygonOptions> toMapPolygons(com.a.a.a.d geoJson, Resources resources, String polygonType) {
        ArrayList<PolygonOptions> polygons = new ArrayList<>();
        if(geoJson.a().equals("Polygon")) {
            l polygon = (l) geoJson;
            polygons.addAll(buildPolygons(polygon, resources, polygonType));
        } else if(geoJson.a().equals("MultiPolygon")) {
            com.a.a.a.j multiPolygon = (com.a.a.a.j) geoJson;
            List<l> list = multiPolygon.c();
            // Each member polygon adds its own entries to the result.
            for(l polygon: list) {
                polygons.addAll(buildPolygons(polygon, resources, polygonType));
            }
        } else {
            Logger.getInstance().warn("GeoJSONHelper", "Unexpected GeoJSON type: " + geoJson.a());
        }
        return polygons;
    }

    private static List<PolygonOptions> buildPolygons(l polygon, Resources resources, String polygonType) {
        List<PolygonOptions> ret = new ArrayList<>();
        // Every ring becomes a separate filled polygon, so a polygon with n rings yields n
        // entries.
        for(o ring: polygon.c()) {
            PolygonOptions mapPolygon;
            // "HOMEPOLY" gets the standard colours. Any other type, including an unknown one, gets
            // the red colours.
            if (polygonType.equals("HOMEPOLY")) {
                mapPolygon = new PolygonOptions()
                        .b(resources.getColor(R.color.polygon_fill))
                        .a(resources.getColor(R.color.polygon_stroke));
            } else {
               mapPolygon = new PolygonOptions()
                        .b(resources.getColor(R.color.polygon_red_fill))
                        .a(resources.getColor(R.color.polygon_red_stroke));
            }
            for(m point: ring.a()) {
                mapPolygon.a(new LatLng(point.a(), point.b()));
            }
            ret.add(mapPolygon);
        }
        return ret;
    }
}
