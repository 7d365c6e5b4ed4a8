/*
 * Adds and connects Wi-Fi networks for WifiPoint entries and returns the network id used, or -1.
 * Each connect overload either reuses a saved id or builds a configuration with WifiConfigBuilder,
 * registers it with WifiManager.addNetwork and then calls connectNetwork. connectNetwork picks a
 * hidden or public WifiManager call by API level and records reflection failures in the
 * connectFailed field, which each caller reads immediately after the call.
 */
package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.evtatra.wifi.dao.WifiPoint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiConnector {
    /**
     * Equals the -1 that WifiManager.addNetwork returns on failure and the id carried by a point
     * that is not saved.
     */
    public static final int INVALID_NETWORK_ID = -1;

    /**
     * Answers every listener callback by logging the method name and returning null.
     */
    class ActionListenerHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Log.d("dev_user", "invoke --- method = " + method.getName());
            return null;
        }
    }

    private WifiManager wifiManager;
    /**
     * Reset at the start of each connectNetwork call and set only when a reflective invoke throws.
     */
    private boolean connectFailed;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public int connect(WifiPoint point) {
        int result = INVALID_NETWORK_ID;
        // A saved network is connected by its id without building a new configuration.
        if (point.getNetworkid() != -1) {
            result = point.getNetworkid();
            connectNetwork(point.getNetworkid());
            if (connectFailed) {
                result = INVALID_NETWORK_ID;
            }
        } else if (!point.getPasswordMajor().equals(PasswordPlaceholder.PLACEHOLDER)
                || !point.getPasswordMinor().equals(PasswordPlaceholder.PLACEHOLDER)
                || point.getSecurity() == WifiConfigBuilder.SECURITY_NONE) {
            // Reached when at least one stored password is not the placeholder or the network is
            // open; otherwise nothing is attempted and -1 is returned.
            try {
                // The builder throws these for a null point or one that already has an id, and
                // result then stays -1.
                WifiConfigBuilder builder = new WifiConfigBuilder(point);
                WifiConfiguration conf = builder.toWifiConfiguration();
                result = wifiManager.addNetwork(conf);
                if (result != -1) {
                    connectNetwork(result);
                    if (connectFailed) {
                        result = INVALID_NETWORK_ID;
                    }
                } else {
                    result = INVALID_NETWORK_ID;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the given password in place of the stored one; otherwise it follows the same
     * add-then-connect steps as the new-network path above.
     */
    public int connect(WifiPoint point, String password) {
        int result = INVALID_NETWORK_ID;
        try {
            WifiConfigBuilder builder = new WifiConfigBuilder(point, password);
            WifiConfiguration conf = builder.toWifiConfiguration();
            result = wifiManager.addNetwork(conf);
            if (result != -1) {
                connectNetwork(result);
                if (connectFailed) {
                    result = INVALID_NETWORK_ID;
                }
            } else {
                result = INVALID_NETWORK_ID;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Supplies a user name for EAP networks, which the builder uses as both identity and anonymous
     * identity.
     */
    public int connect(WifiPoint point, String user, String password) {
        int result = INVALID_NETWORK_ID;
        try {
            WifiConfigBuilder builder = new WifiConfigBuilder(point, user, password);
            WifiConfiguration conf = builder.toWifiConfiguration();
            result = wifiManager.addNetwork(conf);
            if (result != -1) {
                connectNetwork(result);
                if (connectFailed) {
                    result = INVALID_NETWORK_ID;
                }
            } else {
                result = INVALID_NETWORK_ID;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Connects through a hidden WifiManager connect that takes an ActionListener by building a
     * dynamic proxy for that interface. It then invokes each declared method named connect with
     * the id and proxy, stopping at the first invoke that succeeds. The security argument is not
     * read.
     */
    private void connectWithListener(int netId, int security) {
        Class myListener = null;
        try {
            myListener = Class.forName("android.net.wifi.WifiManager$ActionListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ActionListenerHandler handler = new ActionListenerHandler();
        Object myListenerProxy = Proxy.newProxyInstance(WifiConnector.class.getClassLoader(), new Class[]{myListener}, handler);
        for (Method method : wifiManager.getClass().getDeclaredMethods()) {
            String name = method.getName();
            if ("connect".equalsIgnoreCase(name)) {
                try {
                    method.invoke(wifiManager, netId, myListenerProxy);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void connectNetwork(int netId) {
        connectFailed = false;
        // From API 17 the first declared connect whose first parameter is int is called with a
        // null listener; if none is found nothing happens and connectFailed stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Method connect = null;
            for (Method method : wifiManager.getClass().getDeclaredMethods()) {
                String name = method.getName();
                if ("connect".equalsIgnoreCase(name) && method.getParameterTypes()[0] == int.class) {
                    Class<?>[] clzs = method.getParameterTypes();
                    for (Class<?> clz : clzs) {
                        Log.d("dev_user", clz.getName());
                    }
                    connect = method;
                    break;
                }
            }
            if (connect != null) {
                try {
                    connect.invoke(wifiManager, netId, null);
                } catch (IllegalAccessException e) {
                    connectFailed = true;
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    connectFailed = true;
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // API 14 and 15 use the hidden connectNetwork(int) instead.
            Method connectMethod = null;
            for (Method method : wifiManager.getClass().getDeclaredMethods()) {
                String name = method.getName();
                if ("connectNetwork".equalsIgnoreCase(name)) {
                    connectMethod = method;
                    break;
                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(wifiManager, netId);
                } catch (IllegalAccessException e) {
                    connectFailed = true;
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    connectFailed = true;
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 and the remaining levels use the public enableNetwork, which with true also
            // disables the other configured networks.
            wifiManager.enableNetwork(netId, true);
        } else {
            wifiManager.enableNetwork(netId, true);
        }
    }
}
