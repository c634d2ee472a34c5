package in.punch.alert.util.googlegeofences.geojson;

/**
 * Fill, stroke colour and stroke width of a layer's polygons. A change is applied at once to the
 * polygons the layer has already drawn.
 */
public class GeoJsonPolygonStyle {

  interface OnChangeListener {
    void onStyleChanged(GeoJsonPolygonStyle style);
  }

  private int fillColor = 0x00000000;
  private int strokeColor = 0xff000000;
  private float strokeWidth = 10;
  private OnChangeListener listener;

  void setOnChangeListener(OnChangeListener listener) {
    this.listener = listener;
  }

  public int getFillColor() {
    return fillColor;
  }

  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
    changed();
  }

  public int getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
    changed();
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
    changed();
  }

  private void changed() {
    if (listener != null) {
      listener.onStyleChanged(this);
    }
  }
}
