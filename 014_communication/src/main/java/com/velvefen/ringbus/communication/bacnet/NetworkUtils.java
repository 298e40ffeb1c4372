/*
 * Finds this machine's network interfaces and works out IPv4 host and broadcast addresses from
 * them. The lookup methods other than getBroadcast first set the IPv4-preference system property,
 * walk NetworkInterface.getNetworkInterfaces() and keep only InterfaceAddress entries with a
 * non-null broadcast, which selects IPv4 entries. getLinuxBroadcastAddress and getLinuxHostAddress
 * stop at the first match among up interfaces named wlan0, eth1 or eth0. getMyHostAddresses
 * collects every match, and getBroadcast goes from a given IP to its subnet broadcast. main prints
 * a full diagnostic dump.
 */
package com.velvefen.ringbus.communication.bacnet;

import com.velvefen.ringbus.communication.bacnet.util.Pair;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkUtils {

    public static void main(String[] args) {

	// The returned address is discarded; the call only prints its "Host address" line ahead of the
	// dump.
	getLinuxHostAddress();

	try {
	    System.setProperty("java.net.preferIPv4Stack", "true");

	    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	    while (en.hasMoreElements()) {

		NetworkInterface ni = en.nextElement();
		System.out.println("---- " + ni.getDisplayName() + "(" + ni.getName() + ") ----");
		System.out.println("Loopback:\t   " + ni.isLoopback());
		Enumeration<InetAddress> enIp = ni.getInetAddresses();
		while (enIp.hasMoreElements()) {
		    System.out.println("***** ");
		    InetAddress ia = enIp.nextElement();
		    System.out.println("CanonicalHostName: " + ia.getCanonicalHostName());
		    System.out.println("HostAddress:       " + ia.getHostAddress());
		    System.out.println("HostName:          " + ia.getHostName());
		    byte[] address = ia.getAddress();
		    System.out.print("Hex Address:       ");
		    for (byte b : address) {
			// Masking turns the signed byte into 0..255, so a byte of -64 prints as 192 (hex C0)
			// instead of a negative number.
			int c = b & 0xFF;
			String hexC = Integer.toHexString(c).toUpperCase();
			if (hexC.length() == 2) {
			    System.out.print(hexC.charAt(hexC.length() - 2));
			} else {
			    System.out.print("0");
			}
			System.out.print(hexC.charAt(hexC.length() - 1));
			System.out.print(":");
		    }
		    System.out.println("");
		    System.out.print("Address:           ");
		    for (byte b : address) {
			int c = b & 0xFF;
			System.out.print(c);
			System.out.print(":");
		    }
		    System.out.println("");
		}

		System.out.println("#####");

		List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();

		for (InterfaceAddress ia : interfaceAddresses) {
		    System.out.println("Inet Address:           " + ia.getAddress());
		    System.out.println("Broadcast:              " + ia.getBroadcast());
		    System.out.println("NetworkPrefixLength:    " + ia.getNetworkPrefixLength());
		    System.out.println("#####");
		}
	    }
	} catch (SocketException ex) {
	    Logger.getLogger(NetworkUtils.class.getName()).log(Level.SEVERE, null, ex);
	}

	System.out.println("BROADCAST: " + getLinuxBroadcastAddress());

    }

    public static String getLinuxBroadcastAddress() {
	try {
	    System.setProperty("java.net.preferIPv4Stack", "true");

	    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	    while (en.hasMoreElements()) {
		NetworkInterface ni = en.nextElement();
		if (!ni.isLoopback()) {
		    // && binds tighter than ||, so each name is checked against its own isUp(). Which of
		    // wlan0, eth1 or eth0 wins depends on the order the platform enumerates interfaces,
		    // not on the order written here.
		    if (ni.getName().equals("wlan0") && ni.isUp() ||
			ni.getName().equals("eth1") && ni.isUp() ||
			ni.getName().equals("eth0") && ni.isUp()) {
			List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
			for (InterfaceAddress ia : interfaceAddresses) {
			    // IPv6 entries report a null broadcast, so the first IPv4 address of the interface
			    // decides the result.
			    if (ia.getBroadcast() != null) {

				System.out.println("Broadcast address: " + ia.getBroadcast().getHostAddress());
				return ia.getBroadcast().getHostAddress();
			    }
			}
		    }

		}
	    }
	    // Null when no up, non-loopback interface with one of the three names has an IPv4
	    // broadcast. It is also null after a SocketException below.
	    return null;
	} catch (SocketException ex) {
	    Logger.getLogger(NetworkUtils.class.getName()).log(Level.SEVERE, null, ex);
	    return null;
	}
    }

    /**
     * Uses the same selection as getLinuxBroadcastAddress but returns the interface's own address.
     * Both methods therefore describe the same InterfaceAddress while the interface list is
     * unchanged.
     */
    public static String getLinuxHostAddress() {
	try {
	    System.setProperty("java.net.preferIPv4Stack", "true");

	    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	    while (en.hasMoreElements()) {
		NetworkInterface ni = en.nextElement();
		if (!ni.isLoopback()) {
		    if (ni.getName().equals("wlan0") && ni.isUp() ||
			ni.getName().equals("eth1") && ni.isUp() ||
			ni.getName().equals("eth0") && ni.isUp()) {
			List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
			for (InterfaceAddress ia : interfaceAddresses) {
			    if (ia.getBroadcast() != null) {
				System.out.println("Host address: " + ia.getAddress().getHostAddress());
				return ia.getAddress().getHostAddress();
			    }
			}
		    }

		}
	    }
	    return null;
	} catch (SocketException ex) {
	    Logger.getLogger(NetworkUtils.class.getName()).log(Level.SEVERE, null, ex);
	    return null;
	}
    }

    /**
     * Unlike the Linux methods, this applies no name filter and no isUp() check, so a down
     * interface with an IPv4 address is still listed. Each pair holds the display name and the
     * address text.
     */
    public static List<Pair<String, String>> getMyHostAddresses() {
	List<Pair<String, String>> interfaceIpPairsList = new ArrayList<>();
	try {
	    System.setProperty("java.net.preferIPv4Stack", "true");

	    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	    while (en.hasMoreElements()) {
		NetworkInterface ni = en.nextElement();
		if (!ni.isLoopback()) {

		    List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();
		    for (InterfaceAddress ia : interfaceAddresses) {
			if (ia.getBroadcast() != null) {
			    String ip = ia.getAddress().getHostAddress();
                            System.out.println("Found Host address: " + ip);
                            interfaceIpPairsList.add(new Pair<>(ni.getDisplayName(), ip));
			    
			}
		    }

		}
	    }
	    
	} catch (SocketException ex) {
	    // After a SocketException the list gathered so far is returned, so callers get a possibly
	    // empty list but never null.
	    Logger.getLogger(NetworkUtils.class.getName()).log(Level.SEVERE, null, ex);

	}
	return interfaceIpPairsList;
    }

    public static String getBroadcast(String ip) {
	try {
	    InetAddress address = InetAddress.getByName(ip);
	    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
	    if (networkInterface == null) {
		return "255.255.255.255";
	    }
	    List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();

	    for (InterfaceAddress ia : interfaceAddresses) {
		if (ia.getAddress().getHostAddress().equals(ip)) {

		    String broadcast = ia.getBroadcast().getHostAddress();
		    return broadcast;
		}

	    }
	} catch (UnknownHostException | SocketException ex) {

	    Logger.getLogger(NetworkUtils.class.getName()).log(Level.SEVERE, null, ex);
	}

	return "255.255.255.255";
    }

}
