/*
 * Scans the network interfaces to tell whether a routable IPv6 address exists, and formats the MAC
 * address of the Wi-Fi or Ethernet interface; both turn socket errors into a negative answer.
 */
package com.dallelix.live.tv.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts of this device's network interfaces.
 */
public class DeviceChecker {

	/**
	 * Whether an interface that is up holds a global IPv6 address, so IPv6-only streams can play.
	 */
	public static boolean hasGlobalIpv6() {
		try {
			// getNetworkInterfaces may return null, and Collections.list then throws
			// NullPointerException, which the catch turns into false.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Link-local (fe80::/10), site-local (fec0::/10) and loopback addresses are
					// skipped; any other IPv6 address counts as global.
					if (address instanceof Inet6Address && !address.isLinkLocalAddress()
							&& !address.isSiteLocalAddress() && !address.isLoopbackAddress()) {
						return true;
					}
				}
			}
		} catch (SocketException | NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The MAC address of wlan0 (type 0) or eth0 (type 1) as "aa:bb:..", or null when there is none.
	 */
	public static String getMacAddress(int type) {
		try {
			// Any type other than 0 selects eth0.
			NetworkInterface ni = NetworkInterface.getByName(type == 0 ? "wlan0" : "eth0");
			// The hardware address is null for an interface without one, or when the platform
			// withholds it.
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes
				// "0a".
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (SocketException e) {
			return null;
		}
	}
}
