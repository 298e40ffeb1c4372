package com.velvefen.ringbus.config.check;

/**
 * Class for validating strings with regards to forbidden characters
 */
public class DescriptionValidator {

	/**
	 * List of forbidden characters
	 */
	private static final String[] forbidden = new String[]{"&lt;", "&gt;", "<", ">", ",", "?", "*"};

	/**
	 * Results of the last isValid call, held statically and shared by all callers; read them right
	 * after validating.
	 */
	private static String invalid = null;
	private static String s;

	/**
	 * Validates string
	 * 
	 * @param str String to validate
	 * @return True if valid, fale otherwise. You can get first forbiden character using {@link #getInvalidString()
	 * }
	 */
	public static boolean isValid(String str) {
		s = null;
		invalid = null;
		// Array order decides which match is reported. The entity forms come first, so "a &lt; b"
		// reports "&lt;". str must not be null.
		for (int i = 0; i < forbidden.length; i++) {
			String temp = forbidden[i];
			if (str.contains(temp)) {
				invalid = temp;
				s = str;
				return false;
			}
		}
		return true;
	}

	public static String getInvalidString() {
		
		// Maps a raw bracket to its entity form, so callers always see "&lt;" or "&gt;".
		switch (invalid) {
			case "<" :
				invalid  = "&lt;";
				break;
			case ">" :
				invalid = "&gt;";
				break;
			default : break;
		}
		
		return invalid;
	}

	public static String getCheckedString() {
		return s;
	}
}
