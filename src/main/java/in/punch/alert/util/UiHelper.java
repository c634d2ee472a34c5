/*
 * Static UI helpers: a blocking progress dialog, colored and custom-layout toasts, title casing,
 * image saving with EXIF rotation, Base64 encoding, mm:ss time formatting, rendering views and
 * drawables to bitmaps, video duration, file size and file name building. Most methods stand
 * alone. showProgressDialog keeps its latest dialog in a static field, and saveRotatedImageToCache
 * reports write failures through showBottomToast.
 */
package in.punch.alert.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import in.punch.alert.R;
import in.punch.alert.app.PunchAlertApplication;
import in.punch.alert.logging.Logger;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to show progressDialog, Toasts and also contains some utility functions
 */
public class UiHelper {
  public static ProgressDialog showProgressDialog(Context context) {
    if (context == null) return null;
    // Each call replaces the dialog held in the static field with a new one.
    progressDialog = new ProgressDialog(context);
    try {
      progressDialog.show();
    } catch (WindowManager.BadTokenException e) {
      // If the context's window is no longer valid, show throws. A short toast stands in, and the
      // dialog is still configured and returned even though it is not on screen.
      Toast.makeText(context, "Loading", Toast.LENGTH_SHORT).show();
    }
    progressDialog.setCancelable(false);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // This is set after show(), once the dialog has built its own layout, so this layout replaces
    // it.
    progressDialog.setContentView(R.layout.progressdialog);
    return progressDialog;
  }

  public static void showBottomToast(Context context, String message, boolean isError) {
    if (context == null) return;
    try {
      int error = ContextCompat.getColor(context, R.color.ab_red);
      int success = ContextCompat.getColor(context, R.color.blue_new);
      // Gravity 80 is Gravity.BOTTOM, and the error flag picks between the two color resources.
      new com.muddzdev.styleabletoast.StyleableToast.Builder(context).text(message).textColor(Color.WHITE).gravity(80).cornerRadius(2).length(Toast.LENGTH_LONG).backgroundColor(isError ? error : success).show();
    } catch (Exception e) {
      Logger.getInstance().debug("TOAST", "FAILED TO  SHOW TOAST");
    }
  }

  public static void showTopToast(Context context, String message, boolean isError) {
    if (context == null) return;
    try {
      int error = ContextCompat.getColor(context, R.color.ab_red);
      int success = ContextCompat.getColor(context, R.color.blue_new);
      new com.muddzdev.styleabletoast.StyleableToast.Builder(context).text(message).textColor(Color.WHITE).gravity(Gravity.TOP).cornerRadius(2).length(Toast.LENGTH_LONG).backgroundColor(isError ? error : success).show();
    } catch (Exception e) {
      Logger.getInstance().debug("TOAST", "FAILED TO INTERNET SHOW TOAST");
    }
  }

  public static void showEmergencyReportedToast(Context context) {
    if (context == null) return;
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customToastroot =
        inflater.inflate(R.layout.toast_emergency_reported, null);
    // The toast is built on the application context, while its view is inflated from the passed
    // context without a parent.
    Toast customToast = new Toast(
        PunchAlertApplication.getPunchApp().getApplicationContext());
    customToast.setGravity(Gravity.CENTER, 0, 0);
    customToast.setDuration(Toast.LENGTH_SHORT);
    customToast.setView(customToastroot);
    customToast.show();
  }

  public static void showOrgToast(Context context, String orgImageUrl, String orgName) {
    if (context == null) return;
    // Glide loads and center-crops the logo asynchronously. The toast appears only once the bitmap
    // is ready, and a failed load shows nothing.
    Glide.with(context).asBitmap().load(orgImageUrl).centerCrop()
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource,
              Transition<? super Bitmap> transition) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customToastroot = inflater.inflate(R.layout.toast_org_toast, null);
            ImageView orgImg =
                (ImageView) customToastroot.findViewById(R.id.org_logo);
            TextView orgNameText =
                (TextView) customToastroot.findViewById(R.id.org_name);
            orgNameText.setText(orgName);
            orgImg.setImageBitmap(resource);
            Toast customToast =
                new Toast(PunchAlertApplication.getPunchApp().getApplicationContext());
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
            customToast.setView(customToastroot);
            customToast.show();
          }
        });
  }

  /**
   * Returns a string that is a case-insensitive title cased representation of the input string.
   * <p>
   * <p>
   * The first letter of each "word" is changed to title case (i.e. {@link Character#toTitleCase(char)}, and the
   * remaining leading letters changed to lower case (i.e. {@link Character#toLowerCase(char)}. All other characters
   * are unaffected.
   *
   * @param pInputString the string to be converted
   * @return a modified representation of the input string
   */
  public static String toTitleCase(String pInputString) {
    // By type:
    // whitespace[boolean]* (title (, lower)* whitespace+[boolean])*

    // Output:
    // title (, lower)* (,whitespace | EOT)

    if (pInputString == null) {
      return null;
    }

    // E.g. "hELLO  wORLD": h follows the start and becomes H, ELLO becomes ello, both spaces stay,
    // and w becomes W, giving "Hello  World".
    boolean prevCharWasWhiteSpace = true; // Treat start of input as white space
    int len = pInputString.length();

    // Editing a copy in place keeps the length, so index i matches the input throughout.
    StringBuilder sb = new StringBuilder(pInputString);

    for (int i = 0; i < len; i++) {
      char currChar = sb.charAt(i);

      if (prevCharWasWhiteSpace) {
        // Only replaces real changes
        if (!Character.isWhitespace(currChar)) {
          sb.setCharAt(i, Character.toTitleCase(currChar));
          prevCharWasWhiteSpace = false;
        }
        // else leave whitespace as it is.
      } else {
        if (Character.isWhitespace(currChar)) {
          prevCharWasWhiteSpace = true;
        } else {
          sb.setCharAt(i, Character.toLowerCase(currChar));
        }
      }

    }
    return sb.toString();
  }

  /**
   * Decodes at inSampleSize 4, which is 1/4 of the width and height, or 1/16 of the pixels. It
   * rotates by the EXIF tag and re-encodes as JPEG at quality 50 into a cache file named with the
   * current millis. Returns null when the image cannot be decoded or EXIF cannot be read. On a write failure it shows a
   * toast and still returns the path.
   */
  public static File saveRotatedImageToCache(String imagePath, Context context) {
    Bitmap bmp = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 4;
    bmp = BitmapFactory.decodeFile(imagePath, options);
    if (bmp == null) return null;

    ExifInterface uexif = null;
    try {
      uexif = new ExifInterface(imagePath);
    } catch (IOException e1) {
      return null;
    }

    // A missing tag reads as 0. Like the mirrored orientations, it falls to the default branch and
    // is kept unrotated.
    int orientation = uexif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    Bitmap rotationBitmap = null;

    switch (orientation) {
      case ExifInterface.ORIENTATION_NORMAL:
        rotationBitmap = bmp;
        break;
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotationBitmap = rotateBitmap(bmp, 90);
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotationBitmap = rotateBitmap(bmp, 180);
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotationBitmap = rotateBitmap(bmp, 270);
        break;
      default:
        rotationBitmap = bmp;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // The JPEG is encoded only after rotation, so the cached file holds upright pixels.
    rotationBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
    byte[] byteArray = stream.toByteArray();

    File file =
        new File(context.getCacheDir(), "PunchAlertImage" + System.currentTimeMillis());
    try {
      try (FileOutputStream fo = new FileOutputStream(file)) {
        fo.write(byteArray);
        fo.flush();
        fo.close();
      }
    } catch (Exception e) {
      showBottomToast(context, "Failed to load image", true);
    }
    return file;
  }

  public static String encodeFileToBase64(File file) {
    byte[] imageBytes = null;
    String imageEncoded = "";
    try {
      imageBytes = FileUtils.readFileToByteArray(file);
      // Base64.DEFAULT breaks the output into lines, and a read failure returns the empty string
      // instead of throwing.
      imageEncoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
    } catch (IOException e) {
      return imageEncoded;
    }
    return imageEncoded;
  }

  public static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
    Matrix matrix = new Matrix();
    matrix.postRotate(rotate);
    // createBitmap applies the matrix and sizes the result to fit, so a 400x300 bitmap rotated 90
    // comes back 300x400. Filtering smooths the resampling.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
        matrix, true);
  }

  @SuppressLint("SimpleDateFormat")
  public static String formatElapsedTime(long elapsedMillis, long startMillis) {
    // Only a zero elapsedMillis is special. Otherwise the time shown is now minus startMillis, not
    // elapsedMillis.
    if (elapsedMillis == 0) return "00:00";
    Calendar mCalendar = Calendar.getInstance();

    long millis = mCalendar.getTimeInMillis() - startMillis;
    mCalendar.setTimeInMillis(millis);
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    // Formatting in GMT keeps the local zone offset out, so a start 83 seconds ago prints 01:23.
    // Minutes wrap after 59, so exactly 61 minutes prints 01:00.
    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    return formatter.format(mCalendar.getTime());
  }

  public static String formatDurationText(String duration) {
    String[] parts = duration.split(":");
    // E.g. "01:23" gives "01 min 23 sec". Anything that does not split into exactly two parts
    // gives "".
    return parts.length == 2 ? parts[0] + " min " + parts[1] + " sec" : "";
  }

  public static Bitmap viewToBitmap(View view) {
    // UNSPECIFIED lets the view take its natural size, and it is laid out at that size before
    // drawing because draw needs positioned children. A view that measures zero wide or high makes
    // createBitmap throw.
    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    Bitmap returnedBitmap =
        Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(returnedBitmap);
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    view.draw(canvas);

    return returnedBitmap;
  }

  public static String getVideoDuration(File file) {
    // The path becomes a Uri without a scheme and is read through the application context.
    Uri uri = Uri.parse(file.getPath());
    MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
    mMetadataRetriever.setDataSource(
        PunchAlertApplication.getPunchApp().getApplicationContext(), uri);
    String durationStr = mMetadataRetriever
        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    try {
      mMetadataRetriever.release();
    } catch (Exception e) {
      Logger.getInstance().debug("VIDEO", "FAILED TO RELEASE RETRIEVER");
    }

    // The duration metadata is in milliseconds, e.g. 125000 prints 02:05. Missing metadata makes
    // parseInt throw.
    long mSec = Integer.parseInt(durationStr);
    if (mSec == 0) return "00:00";
    Calendar mCalendar = Calendar.getInstance();
    mCalendar.setTimeInMillis(mSec);
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.US);
    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    return formatter.format(mCalendar.getTime());
  }

  public static String getFileSizeKb(File file) {
    // Integer division rounds down, so 1536 bytes gives "1" and files under 1024 bytes give "0".
    return String.valueOf(
        Integer.parseInt(String.valueOf(file.length() / 1024)));
  }

  /**
   * Holds only the dialog from the most recent showProgressDialog call.
   */
  private static ProgressDialog progressDialog;

  public static String buildFileName(String lastName, String firstName, String fileType) {
    // The timestamp is day, month, year and then 12-hour time, with no separators. It is appended
    // after the last name, first name and file type.
    String timeStamp = new SimpleDateFormat("ddMMyyyyhhmmss",
        Locale.ENGLISH).format(new Date());
    return lastName + firstName + fileType + timeStamp;
  }

  public static BitmapDescriptor drawableToMarkerIcon(Context context,
      @DrawableRes int resId) {
    Drawable d = ContextCompat.getDrawable(context, resId);
    // Bounds match the intrinsic size, so the drawable fills the bitmap exactly before it becomes
    // a map marker icon.
    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
    Bitmap mutableBitmap =
        Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mutableBitmap);

    d.draw(canvas);

    return BitmapDescriptorFactory.fromBitmap(mutableBitmap);
  }
}
