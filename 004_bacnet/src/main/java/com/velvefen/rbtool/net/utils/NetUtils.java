package com.velvefen.rbtool.net.utils;

/**
 * IPv4 checks for the network settings dialogs: netmasks as dotted addresses or prefix lengths,
 * and whether address, broadcast and gateway belong to one subnet. Addresses are dotted quads such
 * as "192.168.0.10"; text that is not one makes the checks return false.
 */
public class NetUtils {

    private NetUtils() {
    }

    /**
     * A netmask is valid when its ones are contiguous from the left and there is at least one,
     * e.g. "255.255.255.0" (prefix 24) or "255.255.255.255" (prefix 32), but not "255.0.255.0".
     */
    public static boolean isValidNetMask(String netmask) {
        Long mask = toLong(netmask);
        // Zero is refused here because its inverse, all ones, would pass the power-of-two test
        // below.
        if (mask == null || mask == 0) {
            return false;
        }
        long inverted = ~mask & 0xFFFFFFFFL;
        // the host part is all ones from the right, so adding one gives a power of two
        return ((inverted + 1) & inverted) == 0;
    }

    /**
     * Prefix length of a netmask, the number of its one bits: "255.255.255.0" gives 24. The
     * caller checks the mask with isValidNetMask first.
     */
    public static int getNetmaskFromIp(String netmask) {
        return Long.bitCount(toLong(netmask));
    }

    /**
     * Dotted netmask of a prefix length 0..32: 24 gives "255.255.255.0".
     */
    public static String getNetmaskIPFromInt(Integer prefix) {
        long mask = prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        return toDotted(mask);
    }

    /**
     * The broadcast address must be the address with all host bits set: 192.168.0.10 with
     * 255.255.255.0 needs 192.168.0.255.
     */
    public static boolean isValidBroadcastAddress(String ip, String netmask, String broadcast) {
        Long address = toLong(ip);
        Long mask = toLong(netmask);
        Long bcast = toLong(broadcast);
        if (address == null || mask == null || bcast == null) {
            return false;
        }
        // Sets every bit that is zero in the mask: 0xC0A8000A | 0x000000FF is 0xC0A800FF, which is
        // 192.168.0.255. The cut to 32 bits removes the upper ones set by ~.
        return ((address | ~mask) & 0xFFFFFFFFL) == bcast;
    }

    /**
     * The gateway must lie in the subnet of the address.
     */
    public static boolean isValidGatewayAddress(String ip, String netmask, String gateway) {
        Long address = toLong(ip);
        Long mask = toLong(netmask);
        Long gw = toLong(gateway);
        if (address == null || mask == null || gw == null) {
            return false;
        }
        return (address & mask) == (gw & mask);
    }

    /**
     * Address, broadcast and gateway must all differ. An empty gateway differs from any address.
     */
    public static boolean isIpUnique(String ip, String broadcast, String gateway) {
        Long address = toLong(ip);
        Long bcast = toLong(broadcast);
        Long gw = toLong(gateway);
        // Long.equals compares values and is false against null, so an unparsable broadcast never
        // counts as equal here.
        if (address != null && address.equals(bcast)) {
            return false;
        }
        // A null gateway, from empty or malformed text, passes. Otherwise the gateway must differ
        // from both the address and the broadcast.
        return gw == null || (!gw.equals(address) && !gw.equals(bcast));
    }

    /**
     * The address as an unsigned 32-bit value, or null when the text is not a dotted quad.
     */
    private static Long toLong(String ip) {
        if (ip == null) {
            return null;
        }
        // The limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and is
        // refused instead of reading as 1.2.3.4.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        long value = 0;
        for (String part : parts) {
            // Allowing at most three digits keeps parseInt in range. Leading zeros are accepted,
            // so "010" reads as 10.
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit)) {
                return null;
            }
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return null;
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    private static String toDotted(long value) {
        // Takes each byte from the top down, the inverse of the loop in toLong.
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }
}
