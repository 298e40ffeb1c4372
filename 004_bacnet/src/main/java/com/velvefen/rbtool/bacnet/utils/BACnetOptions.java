/*
 * Reads the BACnet bind address and port from module preferences, with fallbacks when nothing is
 * stored or matched.
 */
package com.velvefen.rbtool.bacnet.utils;

import com.velvefen.rbtool.bacnet.options.BACnetSettingsPanel;
import com.velvefen.ringbus.communication.bacnet.NetworkUtils;
import com.velvefen.ringbus.communication.bacnet.util.Pair;

import java.util.List;

import org.openide.util.NbPreferences;

public final class BACnetOptions {
    /**
     * Returns the second element of the pair whose first element equals the stored preference;
     * with no preference or no match it uses the first pair, and with no pairs it returns null.
     */
    public static String getBindAddress() {
        List<Pair<String, String>> myHostAddresses = NetworkUtils.getMyHostAddresses();
        String netInterface = NbPreferences.forModule(BACnetSettingsPanel.class).get("bacnetNetworkInterface", null);
        if (!myHostAddresses.isEmpty()) {
            if (netInterface != null) {
                for (Pair<String, String> address : myHostAddresses) {
                    if (address.getFirst().equals(netInterface)) {
                        return address.getSecond();
                    }
                }
                return myHostAddresses.get(0).getSecond();
            } else {
                return myHostAddresses.get(0).getSecond();
            }
        } else {
            return null;
        }
    }
    /**
     * Falls back to 57804 when no port is saved.
     */
    public static int getPort() {
        return NbPreferences.forModule(BACnetSettingsPanel.class).getInt("bacnetPort", 57804);
    }
}
