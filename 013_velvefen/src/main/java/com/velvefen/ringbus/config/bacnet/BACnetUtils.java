/*
 * Picks unused BACnet numbers for a configuration by linear search. It covers device instance ids,
 * spaced device starting ids and network numbers across all rings, and object instance ids within
 * one ring and object type. Each search returns the lowest free candidate, or -1 when the range is
 * used up.
 */
package com.velvefen.ringbus.config.bacnet;

import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Ring;

import java.util.List;
import java.util.stream.Collectors;

public class BACnetUtils {

    public static int findFreeDeviceInstanceId(Configuration configuration) {
        List<Integer> ids = configuration.getRings().stream().map((Ring r) -> r.getBacnetDevice().getInstanceId()).collect(Collectors.toList());
        // Searches 1 to 0x3FFFFF (4194303). Example: used ids 1, 2 and 4 return 3.
        for (int i = 1; i <= 0x3FFFFF; i++) {
            if (!ids.contains(i)) {
                return i;
            }
        }

        return -1;
    }

    public static int findFreeDeviceStartingInstanceId(Configuration configuration) {
        // Starting IDs are spaced 1000 apart; a slot is free if no ring starts within 1000 of it
        for (int i = 10000; i <= 4193279; i += 1000) {
            final int found = i;
            if (!configuration.getRings().stream().map((Ring r) -> r.getBacnetDevice().getStartingInstanceId()).anyMatch((Integer id) -> Math.abs(id - found) < 1000)) {
                return found;
            }
        }

        return -1;
    }

    public static int findFreeDeviceNetworkNumber(Configuration configuration) {
        List<Integer> netNumbers = configuration.getRings().stream().map((Ring r) -> r.getBacnetDevice().getNetworkNumber()).collect(Collectors.toList());
        // Returns the lowest unused network number from 536 to 0xFFFE (65534).
        for (int i = 536; i <= 0xFFFE; i++) {
            if (!netNumbers.contains(i)) {
                return i;
            }
        }

        return -1;
    }

    public static int findFreeObjectInstanceId(Configuration configuration, Ring ring, int objectType) {

        // Matches rings by identity and uses each point's computed getObjectType, so FIO and
        // damper points count as type 13.
        List<Integer> ids = configuration.getBacnetElements().stream().filter((BACnetElement be) -> be.getRing() == ring && be.getObjectType() == objectType).map((BACnetElement be) -> be.getInstanceID()).collect(Collectors.toList());
        // Binary objects share the numbers of type 3 and multistate objects those of type 13, so
        // they are excluded along with the points.
        if (objectType == 3) {
            ids.addAll(configuration.getBacnetBinaryObjects().stream().filter((BACnetBinaryObject b) -> b.getRing() == ring).map((BACnetBinaryObject b) -> b.getInstanceID()).collect(Collectors.toList()));
        }

        if (objectType == 13) {
            ids.addAll(configuration.getBacnetMultistateObjects().stream().filter((BACnetMultistateObject m) -> m.getRing() == ring).map((BACnetMultistateObject m) -> m.getInstanceID()).collect(Collectors.toList()));
        }

        for (int i = 1; i <= 0x3FFFFF; i++) {
            if (!ids.contains(i)) {
                return i;
            }
        }

        return -1;
    }

}
