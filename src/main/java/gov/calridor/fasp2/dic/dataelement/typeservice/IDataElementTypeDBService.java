/*
 * Declares an empty interface with no methods in this package.
 */
package gov.calridor.fasp2.dic.dataelement.typeservice;

public interface IDataElementTypeDBService {

}
