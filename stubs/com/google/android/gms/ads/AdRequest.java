// Stand-in for the mobile ads SDK (not served here): an ad request, sent by this stand-in to no
// server. It succeeds when the device has an active network and fails when it has none.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AdRequest {
    private static final String TAG = "Ads";
    /** How long a request takes, as a round trip to an ad server would. */
    private static final long ROUND_TRIP_MS = 300;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * Logs the request, then reports its result on the main looper after a round trip: loaded
     * with an active network, failed without one.
     */
    public void send(Context context, String adUnitId, Runnable onLoaded,
            Consumer<LoadAdError> onFailed) {
        Bundle adMobExtras = networkExtras.get(AdMobAdapter.class);
        boolean npa = adMobExtras != null && "1".equals(adMobExtras.getString("npa"));
        Log.i(TAG, "request unit=" + adUnitId + " npa=" + npa);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (online) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError("No network"));
            }
        }, ROUND_TRIP_MS);
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
