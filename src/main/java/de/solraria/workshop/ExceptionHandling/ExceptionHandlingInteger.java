package de.solraria.workshop.ExceptionHandling;

/**
 * Integer.parseInt that gives -1 instead of throwing (null, empty or not a number).
 */
public class ExceptionHandlingInteger {

	/**
	 * The input "-1" also gives -1, the same as a failure.
	 */
	public static int parseInt(String s) {
		return parseInt(s, 10);
	}

	public static int parseInt(String s, int radix) {
		try {
			return Integer.parseInt(s, radix);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
