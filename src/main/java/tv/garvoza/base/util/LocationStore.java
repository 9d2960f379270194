/*
 * Keeps the last city and coordinates in a private preferences file behind one lazily created
 * instance, so every caller reads the same values across launches.
 */
package tv.garvoza.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last location the app got: city, latitude and longitude, kept in preferences.
 */
public class LocationStore {

    private static LocationStore instance;

    private final SharedPreferences preferences;

    private LocationStore(Context context) {
        // The application context is kept so that the singleton does not hold on to the screen
        // that first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences("location_store", Context.MODE_PRIVATE);
    }

    public static synchronized LocationStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocationStore(context);
        }
        return instance;
    }

    public String getCity() {
        return preferences.getString("city", "");
    }

    public void setCity(String city) {
        preferences.edit().putString("city", city).apply();
    }

    public double getLatitude() {
        // Doubles are stored as their raw long bits because preferences have no double type; when
        // nothing is saved, the value reads back as 0.0.
        return Double.longBitsToDouble(preferences.getLong("latitude", Double.doubleToLongBits(0)));
    }

    public void setLatitude(double latitude) {
        preferences.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong("longitude", Double.doubleToLongBits(0)));
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }
}
