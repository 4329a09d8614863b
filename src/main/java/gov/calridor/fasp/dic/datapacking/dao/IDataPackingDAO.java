/*
 * Empty interface for the data-packing DAO; it declares no methods.
 */
package gov.calridor.fasp.dic.datapacking.dao;

public interface IDataPackingDAO {
	
}
