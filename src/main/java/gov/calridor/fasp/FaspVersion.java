/*
 * Holds the version string as a compile-time constant, so referencing classes compile its value
 * in.
 */
package gov.calridor.fasp;

public class FaspVersion {
	public static final String VERSION = "1.4.19.2";
}
