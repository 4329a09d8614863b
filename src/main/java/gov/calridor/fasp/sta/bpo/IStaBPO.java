/*
 * Declares the business operations for standard-code elements. They list the elements, flag
 * elements as standardised or not, and add or drop the STANDARDCODE and STANDARDNAME columns on an
 * element's table. They also copy and update values in those columns and check codes and table
 * existence. StaBPO implements it by delegating to StaBO and its DAO.
 */
package gov.calridor.fasp.sta.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.List;
import java.util.Map;

public interface IStaBPO {

	public List findAllSta();

	public void updataStaMange(String id);

	public void addColumns(String table, List<ColumnDTO> columns)
			throws AppException;

	public void delColumns(String table, List<ColumnDTO> columns,
			TableDTO tableDTO) throws AppException;

	public SystemSetDTO getRight();

	public void copy(String table,TableDTO tableDto);

	public int checkCode(String table, String codekey, String codeValue,
			String key, String keyValue);
	
	public void updateIsstndard(String elements,TableDTO tableDto)throws AppException;
	
	public void bupdateIsstndard(String ele)throws AppException;
	
	public void update(String table, TableDTO tableDto, Map map);
	
	public int checkTableExsit(String tablecode) throws Exception;
}
