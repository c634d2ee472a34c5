/*
 * Draws an image span moved so the middle of its drawable lines up with the middle of the font
 * height. getSize and draw share one drawable through getCachedDrawable. draw translates the
 * canvas to the computed offset before painting it.
 */
package in.punch.alert.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
  public CenteredImageSpan(Context context, int drawableRes) {
    super(context, drawableRes);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    Drawable d = getCachedDrawable();
    Rect rect = d.getBounds();

    if (fm != null) {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      // Copying the paint's metrics keeps the line at the font's height, whatever the drawable's
      // height.
      fm.ascent = fmPaint.ascent;
      fm.descent = fmPaint.descent;
      fm.top = fmPaint.top;
      fm.bottom = fmPaint.bottom;
    }

    // The reported width is the right edge of the drawable's bounds.
    return rect.right;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
    Drawable b = getCachedDrawable();
    canvas.save();

    // Centers the image against half the font height
    int iconHeight = b.getIntrinsicHeight() / 2;
    int fontHeight =
        (paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top) / 2;
    // This is the top the drawable would take with its bounds bottom on the line bottom. E.g.
    // bottom 100 and bounds bottom 40 give 60; with half font height 30 and half icon height 20,
    // transY is 60 - 10 = 50.
    int iconPos = bottom - b.getBounds().bottom;
    int transY = iconPos - (fontHeight - iconHeight);

    canvas.translate(x, transY);
    b.draw(canvas);
    canvas.restore();
  }

  /**
   * Weakly cached drawable, reloaded through getDrawable() once it has been collected.
   */
  private WeakReference<Drawable> drawableRef;
  private Drawable getCachedDrawable() {
    WeakReference<Drawable> wr = drawableRef;
    Drawable d = null;

    if (wr != null)
      d = wr.get();

    if (d == null) {
      d = getDrawable();
      drawableRef = new WeakReference<>(d);
    }

    return d;
  }
}
