/*
 * Declares an empty interface with no methods.
 */
package gov.calridor.fasp.fm.dummy;

public interface IFmDummyDAO {
}
