/*
 * Declares the query that reads the most recent workflow step rows for the memory service.
 */
package gov.calridor.fasp.mt.memory;

import java.util.List;

public interface IMemoryDAO {

	public List queryMemoryData();

}
