/*
 * Turns a bitmap into JPEG bytes in memory by compressing it at quality 50 into a byte stream that
 * grows as needed.
 */
package in.punch.alert.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

  /**
   * JPEG at quality 50, as UiHelper stores images.
   */
  public static byte[] toByteArray(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
    return stream.toByteArray();
  }
}
