package weldetro.netpoint.weldetro.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

/**
 * Reads the device's last known location from the LocationManager.
 */
public class GpsTracker {
    private final Context context;
    private LocationManager locationManager;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when location access is granted and an enabled provider knows a location.
     */
    public boolean canGetLocation() {
        return getLocation() != null;
    }

    /**
     * The newest last known location of the enabled providers, or null.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        if (location != null || locationManager == null || !hasPermission())
            return location;

        try {
            for (String provider : locationManager.getProviders(true)) {
                Location candidate = locationManager.getLastKnownLocation(provider);
                if (candidate != null && (location == null || candidate.getTime() > location.getTime()))
                    location = candidate;
            }
        } catch (Exception e) {
            Timber.w(e, "Failed to get the location.");
        }

        return location;
    }

    /**
     * Releases the LocationManager; a new tracker is needed for a new reading.
     */
    public void stopUsingGPS() {
        locationManager = null;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
