/*
 * Keeps a live set of the networks that ConnectivityManager reports, and tells every registered
 * ChangeListener whenever one appears or disappears. register obtains the manager and subscribes a
 * callback for a default NetworkRequest. onAvailable and onLost then update the set, keyed by each
 * Network's string form, along with a per-network transport label. isConnected only checks that
 * the set is non-empty. register must run before any callback, because onAvailable reads the
 * stored manager.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Tracks networks through a NetworkCallback; isConnected reports whether any network is
 * currently available.
 */
@RequiresApi
final class ConnectivityMonitor extends NetworkMonitor {
    /**
     * Set by register, replaced by unregister, and read inside onAvailable.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Keys are Network.toString() values, so a repeated onAvailable for the same network adds
     * nothing.
     */
    private final HashSet<String> availableNetworks = new HashSet<>();
    private final HashMap<String, String> networkTypes = new HashMap<>();
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            availableNetworks.add(network.toString());
            // A cellular transport is tagged as "mobile" and a wifi one as "wifi"; the type is
            // recorded only when both info and capabilities are non-null.
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (netInfo != null && capabilities != null) {
                try {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        networkTypes.put(network.toString(), "mobile");
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkTypes.put(network.toString(), "wifi");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Listeners are notified after the set is updated, so a listener that calls
            // isConnected sees the new state. Null entries in the list are skipped.
            for (int index = 0; index < listeners.size(); index++) {
                ChangeListener listener = (ChangeListener) listeners.get(index);
                if (listener != null) {
                    listener.onChanged();
                }
            }

        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);

        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            try {
                // Both the availability key and the type entry are removed on loss.
                availableNetworks.remove(network.toString());
                networkTypes.remove(network.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (int index = 0; index < listeners.size(); index++) {
                ChangeListener listener = (ChangeListener) listeners.get(index);
                if (listener != null) {
                    listener.onChanged();
                }
            }

        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();

        }
    };

    @Override
    public boolean isConnected()
    {
        return availableNetworks.size()>0;
    }

    @Override
    public void register(Context context) {

        connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest request = (new android.net.NetworkRequest.Builder()).build();

            // A failed registration is swallowed, which leaves the set empty and isConnected
            // false.
            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void unregister(Context context) {
        // The manager is fetched again, so this works even if register never stored one. A
        // failure, such as unregistering a callback that was never registered, is ignored.
        connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
            }
        }

    }
}
