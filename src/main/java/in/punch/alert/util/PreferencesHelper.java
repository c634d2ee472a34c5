/*
 * Wraps the app's default SharedPreferences for strings, string lists, JSON-serialized objects and
 * lists of location search results. Lists are stored as one string joined with a fixed separator.
 * Location results are each turned into JSON before joining, so a key must be read with the get
 * method matching the one that wrote it. Every put checks the key for null, and writes are applied
 * asynchronously.
 */
package in.punch.alert.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import in.punch.alert.datamodels.LocationSearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferencesHelper {

  private SharedPreferences prefs;
  private String defaultValue = "";

  public PreferencesHelper(Context context) {
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public String getString(String key) {
    // A missing key yields the empty default, not null.
    return prefs.getString(key, defaultValue);
  }

  public ArrayList<String> getStringList(String key) {
    // Splits on the same separator putStringList joins with, so an empty or missing value gives an
    // empty list.
    List<String> items = Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚"));

    // The items are copied into an ArrayList because Arrays.asList gives a fixed-size view.
    return new ArrayList<>(items);
  }

  public ArrayList<LocationSearchResult> getLocationResults(String key) {
    Gson gson = new Gson();
    ArrayList<String> strings = getStringList(key);
    ArrayList<LocationSearchResult> results = new ArrayList<>();
    for (String s : strings) {
      LocationSearchResult result = gson.fromJson(s, LocationSearchResult.class);
      results.add(result);
    }
    return results;
  }

  public <T> T getObject(String key, Class<T> classOfT) {
    String json = getString(key);
    // An empty or missing value returns null instead of being parsed.
    if (!json.isEmpty()) {
      return new Gson().fromJson(json, classOfT);
    } else {
      return null;
    }
  }

  public void putString(String key, String value) {
    checkNotNullKey(key);
    checkNotNullValue(value);
    prefs.edit().putString(key, value).apply();
  }

  public void putStringList(String key, ArrayList<String> stringList) {
    checkNotNullKey(key);
    String[] myStringList = stringList.toArray(new String[stringList.size()]);
    // A null list throws here, and an empty list stores the empty string, which reads back as an
    // empty list.
    prefs.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
  }

  public void putObject(String key, Object value) {
    checkNotNullKey(key);
    Gson gson = new Gson();
    putString(key, gson.toJson(value));
  }

  public void putLocationResults(String key, ArrayList<LocationSearchResult> locationSearchResultList) {
    checkNotNullKey(key);
    Gson gson = new Gson();
    ArrayList<String> jsonList = new ArrayList<>();
    for (LocationSearchResult result : locationSearchResultList) {
      String json = gson.toJson(result);
      jsonList.add(json);
    }
    putStringList(key, jsonList);
  }

  public void clear(){
    // This removes every key in the default preferences file, including keys that were not written
    // through this helper.
    prefs.edit().clear().apply();
  }

  public void checkNotNullKey(String key) {
    if (key == null) {
      throw new NullPointerException();
    }
  }

  public void checkNotNullValue(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
  }
}
