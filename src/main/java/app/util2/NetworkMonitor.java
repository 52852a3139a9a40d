/*
 * Reports internet connectivity changes to a single listener through a ConnectivityManager network
 * callback. Call register to start and unregister to stop. The connected flag, shared by the
 * callback and unregister, makes onAvailable notify only on a change from disconnected to
 * connected. A loss is reported only after checkNetworkCapability finds no remaining network with
 * internet capability, so losing one of several networks produces no notification.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.ralvafen.base.AppGlobal;

public class NetworkMonitor {
    /**
     * Used for registering and unregistering; checkNetworkCapability uses the application context
     * instead.
     */
    public Context context;
    public boolean connected;
    /**
     * Read each time a callback fires, so it can be set or replaced after register.
     */
    public NetworkListener listener;
    public ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public void register() {
        ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        // Kept in a field because unregister must pass the same callback instance.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // 网络可用的回调
            @Override
            public void onAvailable(Network network) {
                // connected starts false and is reset by unregister, so the first available
                // network after each register is reported.
                if (!connected) {
                    connected = true;
                    if (listener != null) {
                        listener.onNetworkAvailable(network);
                    }
                }
            }
            // 网络丢失的回调
            @Override
            public void onLost(Network network) {
                if (!checkNetworkCapability()) {
                    connected = false;
                    if (listener != null) {
                        listener.onNetworkLost(network);
                    }
                }
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    /**
     * Exceptions from unregistering, such as for a callback that was never registered, are printed
     * and ignored; connected is cleared either way.
     */
    public void unregister() {
        try {
            ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connected = false;
    }

    /**
     * Scans every known network and returns true on the first one with internet capability;
     * networks whose capabilities are null are skipped.
     */
    public final boolean checkNetworkCapability() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobal.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true;
            }
        }
        return false;
    }

    public interface NetworkListener {
        void onNetworkAvailable(Network network);
        void onNetworkLost(Network network);
    }
}
