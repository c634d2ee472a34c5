/*
 * Collects the polygons of a parsed GeoJSON object once, in the constructor, then draws them on a
 * Google map and keeps the resulting shapes so it can remove or restyle them. Collecting walks
 * features and collections recursively. Drawing uses the layer's default style, and that style's
 * setters call back into the layer, so shapes already on the map take new colours and widths at
 * once. The list of drawn shapes ties the two sides together: adding fills it and removing empties
 * it.
 */
package in.punch.alert.util.googlegeofences.geojson;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.GeometryCollection;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the polygons of a GeoJSON object on a map: a Polygon or MultiPolygon geometry, or the
 * polygons inside a Feature, FeatureCollection or GeometryCollection. Other geometries are not
 * drawn. The first ring of each polygon is its outline and the others are holes.
 */
public class GeoJsonLayer implements GeoJsonPolygonStyle.OnChangeListener {
  private final GoogleMap map;
  /**
   * Parsed polygons in document order, filled only by the constructor.
   */
  private final List<Polygon> polygons = new ArrayList<>();
  /**
   * Shapes from the last addLayerToMap; an empty list means the layer is not on the map.
   */
  private final List<com.google.android.gms.maps.model.Polygon> drawn = new ArrayList<>();
  private final GeoJsonPolygonStyle defaultPolygonStyle = new GeoJsonPolygonStyle();

  public GeoJsonLayer(GoogleMap map, JSONObject geoJson) {
    this.map = map;
    collect(GeoJSON.parse(geoJson));
    defaultPolygonStyle.setOnChangeListener(this);
  }

  /**
   * Recursive descent: a FeatureCollection whose first Feature holds a MultiPolygon of three
   * polygons and whose second holds a Point yields three polygons. A null object, such as a
   * Feature without geometry, or any other type matches no branch and adds nothing.
   */
  private void collect(GeoJSONObject object) {
    if (object instanceof Polygon) {
      polygons.add((Polygon) object);
    } else if (object instanceof MultiPolygon) {
      polygons.addAll(((MultiPolygon) object).getPolygons());
    } else if (object instanceof Feature) {
      collect(((Feature) object).getGeometry());
    } else if (object instanceof FeatureCollection) {
      for (Feature feature : ((FeatureCollection) object).getFeatures()) {
        collect(feature);
      }
    } else if (object instanceof GeometryCollection) {
      for (GeoJSONObject geometry : ((GeometryCollection) object).getGeometries()) {
        collect(geometry);
      }
    }
  }

  public GeoJsonPolygonStyle getDefaultPolygonStyle() {
    return defaultPolygonStyle;
  }

  /**
   * Adding a layer that is already on the map changes nothing.
   */
  public void addLayerToMap() {
    if (!drawn.isEmpty()) return;
    for (Polygon polygon : polygons) {
      List<Ring> rings = polygon.getRings();
      // A polygon with no rings has no outline to draw, so it is skipped rather than added as an
      // empty shape.
      if (rings.isEmpty()) continue;
      PolygonOptions options = new PolygonOptions()
          .fillColor(defaultPolygonStyle.getFillColor())
          .strokeColor(defaultPolygonStyle.getStrokeColor())
          .strokeWidth(defaultPolygonStyle.getStrokeWidth());
      for (LatLng point : toLatLngs(rings.get(0))) {
        options.add(point);
      }
      // Starting at 1 skips the outline ring, so each later ring becomes a hole.
      for (int i = 1; i < rings.size(); i++) {
        options.addHole(toLatLngs(rings.get(i)));
      }
      drawn.add(map.addPolygon(options));
    }
  }

  public void removeLayerFromMap() {
    for (com.google.android.gms.maps.model.Polygon polygon : drawn) {
      polygon.remove();
    }
    // Clearing the list lets a later addLayerToMap draw again, because that method draws only when
    // this list is empty.
    drawn.clear();
  }

  /**
   * Called from the default style's setters. It updates only the shapes that are drawn now; a
   * later draw reads the style again anyway.
   */
  @Override
  public void onStyleChanged(GeoJsonPolygonStyle style) {
    for (com.google.android.gms.maps.model.Polygon polygon : drawn) {
      polygon.setFillColor(style.getFillColor());
      polygon.setStrokeColor(style.getStrokeColor());
      polygon.setStrokeWidth(style.getStrokeWidth());
    }
  }

  /**
   * Builds map coordinates in ring order, reading latitude and longitude from each position by
   * name.
   */
  private static List<LatLng> toLatLngs(Ring ring) {
    List<LatLng> points = new ArrayList<>();
    for (Position position : ring.getPositions()) {
      points.add(new LatLng(position.getLatitude(), position.getLongitude()));
    }
    return points;
  }
}
