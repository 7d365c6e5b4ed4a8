package com.lenovo.browser.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.LeCallback;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.BooleanSetting;

/**
 * The device's location, from the system LocationManager. The last fix is kept; forceLocation asks
 * for a new one and tells every registered listener. The address parts come from the system
 * Geocoder when it has them.
 */
public class LeLocationManager {
    public static final int FAIL_NO_PROVIDER = 1;
    public static final int FAIL_TIMEOUT = 2;

    /** The cities the user has been located in, as JSON {"city": count}. */
    public static final BooleanSetting USER_ADDRESS = new BooleanSetting(DataType.STRING, "user_address", "{}");

    private static LeLocationManager sInstance;

    private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationInfo mLocationInfo;

    public static synchronized LeLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeLocationManager();
        }
        return sInstance;
    }

    public void registerListener(LocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(LocationListener listener) {
        mListeners.remove(listener);
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    private LocationManager getSystemManager() {
        Context context = AppContext.sContext;
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asks the system for a new fix; the listeners hear of it, or of the failure. */
    public void forceLocation() {
        final LocationManager lm = getSystemManager();
        String provider = null;
        try {
            if (lm != null) {
                for (String p : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (lm.isProviderEnabled(p)) {
                        provider = p;
                        break;
                    }
                }
            }
            if (provider == null) {
                notifyFail(FAIL_NO_PROVIDER);
                return;
            }
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                onLocation(last, true);
                return;
            }
            lm.requestSingleUpdate(provider, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location, true);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                    notifyFail(FAIL_NO_PROVIDER);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Logger.e(e);
            notifyFail(FAIL_NO_PROVIDER);
        }
    }

    private void onLocation(Location location, boolean userActive) {
        LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getTime());
        Context context = AppContext.sContext;
        if (context != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    info.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality());
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        mLocationInfo = info;
        for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
            l.onLocationSuccess(userActive, info);
        }
    }

    private void notifyFail(int locType) {
        for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
            l.onLocationFail(locType);
        }
    }

    /**
     * Hands the location to the callback: the last fix if there is one, else a new one, or null
     * once timeout milliseconds pass without one.
     */
    public void getLocationInfoAsyc(long timeout, final ResultCallback<LocationInfo> callback) {
        requestOnce(timeout, new Once() {
            @Override
            void deliver(LocationInfo info) {
                callback.onResult(info);
            }
        });
    }

    public void getLocationInfoAsyc(long timeout, final LeCallback callback) {
        requestOnce(timeout, new Once() {
            @Override
            void deliver(LocationInfo info) {
                callback.onCallback(info);
            }
        });
    }

    private abstract static class Once {
        boolean done;

        abstract void deliver(LocationInfo info);
    }

    private void requestOnce(long timeout, final Once once) {
        if (mLocationInfo != null) {
            once.deliver(mLocationInfo);
            return;
        }
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationSuccess(boolean userActive, LocationInfo info) {
                finish(this, info);
            }

            @Override
            public void onLocationFail(int locType) {
                finish(this, null);
            }

            private void finish(LocationListener self, LocationInfo info) {
                unregisterListener(self);
                if (!once.done) {
                    once.done = true;
                    once.deliver(info);
                }
            }
        };
        registerListener(listener);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onLocationFail(FAIL_TIMEOUT);
            }
        }, timeout);
        forceLocation();
    }
}
