/*
 * Declares inserts for one table definition and one column definition, each reporting success as a
 * boolean.
 */
package gov.calridor.fasp2.dic.table.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

public interface IDicDaoSupport {

	boolean insertDicTable(DicTableDTO td) throws AppException;

	boolean insertDicColumn(DicColumnDTO td) throws AppException;
}
