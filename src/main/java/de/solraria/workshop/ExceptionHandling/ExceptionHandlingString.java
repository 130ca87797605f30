package de.solraria.workshop.ExceptionHandling;

/**
 * String.substring that gives "" instead of throwing (null text or a range that does not fit).
 */
public class ExceptionHandlingString {

	public static String substring(String s, int begin) {
		// Null is checked here because s.length() would throw before the catch below.
		return s == null ? "" : substring(s, begin, s.length());
	}

	public static String substring(String s, int begin, int end) {
		try {
			return s.substring(begin, end);
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			return "";
		}
	}
}
