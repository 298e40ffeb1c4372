/*
 * Defines the ring CPU type codes, their display names and per-type unit and element limits. Each
 * code is the 1-based position of its name in typesList, so constant values and list order must
 * stay in step.
 */
package com.velvefen.ringbus.config;

import java.util.LinkedList;

public class RingTypes {

	public static final int RBCPU21 = 1;
	public static final int RBCPU2_10LE = 2;
	public static final int SBCPU21_FIRE = 3;
	public static final int SBCPU21_SMOKE = 4;
	public static final int RBCPU4_10 = 5;
	private static final LinkedList<String> typesList = new LinkedList<String>();

	static {
		typesList.add("RBCPU21");
		typesList.add("RBCPU2.10LE");
		typesList.add("SBCPU21.FIRE");
		typesList.add("SBCPU21.SMOKE");
		typesList.add("RBCPU4.10");
	}

	public static String getTypeName(int type) {
		// -1 and 0 mean no type and give an empty string; any other value outside 1 to 5 throws
		// IndexOutOfBoundsException.
		if (type == -1 || type == 0) {
			return "";
		}

		return typesList.get(type - 1);
	}

	public static int getType(String type) {
		// An unknown name gives indexOf -1, so the result is 0.
		return typesList.indexOf(type) + 1;
	}

	public static int getMaxNumOfUnits(int type) {
		switch (type) {
			case RBCPU21:
				return 500;
			case RBCPU2_10LE:
			case RBCPU4_10:
				return 100;
			case SBCPU21_SMOKE:
			case SBCPU21_FIRE:
				return 16;
		}

		// Unknown type codes get the same limit as RBCPU21.
		return 500;
	}

	public static int getMaxNumOfElements(int type) {
		switch (type) {
			case RBCPU21:
				return 1000;
			case RBCPU2_10LE:
			case RBCPU4_10:
				return 200;
			case SBCPU21_SMOKE:
			case SBCPU21_FIRE:
				return 48;
		}

		return 1000;
	}

	public static int getNumOfTypes() {
		return typesList.size();
	}

	public static String[] getTypesList() {
		// Returns a new array each call, so callers cannot change the shared list.
		String[] typesList2 = new String[typesList.size()];
		int i = 0;
		for (String type : typesList) {
			typesList2[i] = type;
			i++;
		}

		return typesList2;
	}

	/**
	 * Prefixes are tested in order; an ID matching none is treated as RBCPU2_10LE.
	 */
	public static int findTypeFromCPUID(String cpuID) {
		if (cpuID.startsWith("CPU21-")) {
			return RingTypes.RBCPU21;
		}

		if (cpuID.startsWith("CPU2_10-")) {
			return RingTypes.RBCPU2_10LE;
		}

		if (cpuID.startsWith("CPU21_SBF-")) {
			return RingTypes.SBCPU21_FIRE;
		}

		if (cpuID.startsWith("CPU21_SBS-")) {
			return RingTypes.SBCPU21_SMOKE;
		}

		if (cpuID.startsWith("CPU4.10-")) {
			return RingTypes.RBCPU4_10;
		}

		return RingTypes.RBCPU2_10LE;
	}

	public static boolean isStarBusRing(int cpuType) {
		return (cpuType == SBCPU21_FIRE) || (cpuType == SBCPU21_SMOKE);
	}
}
