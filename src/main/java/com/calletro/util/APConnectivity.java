package com.calletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static helpers that read the active network from the connectivity service. Each call queries
 * afresh, so results can change between calls.
 */
public class APConnectivity {
    /**
     * Current network is eHRPD
     */
    public static final int NETWORK_TYPE_EHRPD   = 14;
    /**
     * Current network is EVDO revision B
     */
    public static final int NETWORK_TYPE_EVDO_B  = 12;
    /**
     * Current network is High Speed Packet Access plus
     */
    public static final int NETWORK_TYPE_HSPAP   = 15;
    /**
     * Current network is Integrated Digital Enhanced Network (iDen)
     */
    public static final int NETWORK_TYPE_IDEN    = 11;
    /**
     * Current network is LTE
     */
    public static final int NETWORK_TYPE_LTE     = 13;

    /**
     * Returns the active network, or null when none is active, when the connectivity service is
     * missing, or when any Throwable is raised while querying it.
     */
    public static NetworkInfo getNetworkInfo() {
        NetworkInfo ni = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                ni = cm.getActiveNetworkInfo();
            }
        } catch (Throwable thr) {}

        return ni;
    }

    /**
     * Uses the given context instead of AppContext. False when the service is absent, no network
     * is active, or the active one is not yet connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = (connectivityManager == null) ? null : connectivityManager.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
    /**
     * Check whether connected to a fast network (based on subtype)
     * @return
     */
    public static boolean isConnectedFast() {
        // False unless there is an active, connected network that isConnectionFast accepts by type
        // and subtype.
        boolean isFast = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.get().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // get active network info
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isFast = networkInfo != null && networkInfo.isConnected()
                    && isConnectionFast(networkInfo.getType(), networkInfo.getSubtype());
        }
        return isFast;
    }

    /**
     * Check whether there is a connection to a specific type of network (wifi / mobile)
     * @param type
     * Use constants from ConnectivityManager:
     *  {@link ConnectivityManager#TYPE_MOBILE}
     *  {@link ConnectivityManager#TYPE_WIFI}
     * @return
     */
    public static boolean isConnectedTo(int type) {
        // Goes through getNetworkInfo, so a failed query gives false. A network that is active but
        // not yet connected also gives false.
        boolean isCorrectType = false;
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int connectedTypeId = networkInfo.getType();
            isCorrectType = connectedTypeId == type;
        }
        return isCorrectType;
    }

    /**
     * Check whether there is a connection to a mobile network
     * @return
     */
    public static boolean isConnectedToMobile() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Check whether there is a connection to a wifi (wireless) network
     * @return
     */
    public static boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Check if there is a fast connection
     * @param networkType
     * @param subType
     * @return
     */
    public static boolean isConnectionFast(int networkType, int subType) {
        // first check network type
        switch (networkType) {
            // Mobile counts as fast only for the subtypes listed as true. UNKNOWN and any subtype
            // not listed return false. Every inner case returns, so control never falls through
            // into TYPE_WIFI.
            case ConnectivityManager.TYPE_MOBILE:
                // otherwise check sub type
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return true;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        return false;
                }
            // Wi-Fi is fast whatever its subtype. Every other network type returns false.
            case ConnectivityManager.TYPE_WIFI:
                return true;
            default:
                return false;
        }
    }
}
