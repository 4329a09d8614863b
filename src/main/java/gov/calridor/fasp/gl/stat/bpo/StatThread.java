/*
 * Declares an empty Thread subclass that adds nothing to java.lang.Thread.
 */
package gov.calridor.fasp.gl.stat.bpo;

public class StatThread extends Thread {
}
