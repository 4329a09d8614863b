/*
 * Declares an interface with no members, usable only as a type.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

public interface ISTATPAGEDATA {
}
