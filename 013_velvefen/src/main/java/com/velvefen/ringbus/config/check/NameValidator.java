package com.velvefen.ringbus.config.check;

import java.util.List;

/**
 * Class for validating strings with regards to forbidden characters and possible already used names
 */
public class NameValidator {

	/**
	 * List of forbidden characters
	 */
	private static final char[] forbidden = new char[]{
		'(', ')',
		'.', ',', '!',
		'|', '&',
		' ', '\r', '\n', '\t',
		'<', '>',
		'?', '*',
		'-',
		'\u2010', '\u2011', '\u2013', '\u2014', '\u2015', //unicode dashes
		'+', '/', '\\',
		'=', '"', '%', '$', '#',
		':', ';', '^',
		'\'', '[', ']', '{', '}'
	};

	/**
	 * Outcome of the last isValid call, held statically and shared by all callers.
	 */
	private static Character invalid = null;
	private static String s;
	private static List<String> names;
	private static Error error;

	/**
	 * Sets item names, which should not be used
	 * 
	 * @param names Names, which are already used and therefore should be forbidden
	 */
	public static void setNames(List<String> names) {
		NameValidator.names = names;
	}

	/**
	 * Returns error
	 * 
	 * @return Error
	 */
	public static Error getError() {
		return error;
	}

	/**
	 * Validates string
	 * 
	 * @param str String to validate
	 * @param minusForbidden True if minus sign should be forbidden
	 * @return True if valid, fale otherwise. You can get first forbiden character using {@link #getInvalidChar()
	 * }
	 */
	public static boolean isValid(String str, boolean minusForbidden) {
		// Emptiness is checked before taken names, so null never reaches names.contains.
		if (str == null || str.isEmpty()) {
			invalid = null;
			error = Error.EMPTY;
			return false;
		}

		// setNames must have been called first. Only an exact, case-sensitive match counts as
		// taken.
		if (names.contains(str)) {
			invalid = null;
			error = Error.TAKEN_NAME;
			return false;
		}

		s = null;
		invalid = null;
		// Reports the first hit in array order, not string order. "a-b c" with minusForbidden
		// reports ' ', because ' ' precedes '-' in the array.
		for (int i = 0; i < forbidden.length; i++) {
			char temp = forbidden[i];
			// Only ASCII '-' is optional; the Unicode dashes are always rejected.
			if (str.indexOf(temp) != -1 && (temp != '-' || minusForbidden)) {
				invalid = temp;
				s = str;
				error = Error.INVALID_CHAR;
				return false;
			}
		}

		return true;
	}

	public static Character getInvalidChar() {
		return invalid;
	}

	public static boolean isSpaceInvalidChar() {
		// False when no character was recorded, including EMPTY and TAKEN_NAME failures.
		return (invalid == null) ? false : invalid.equals(' ');
	}

	public static String getCheckedString() {
		return s;
	}

	public enum Error {
		EMPTY,
		INVALID_CHAR,
		TAKEN_NAME
	}
}
