/*
 * Declares the persistence operations for standard-code elements: the cached list of active
 * elements, the isstndard flags, adding and dropping the STANDARDCODE and STANDARDNAME columns,
 * bulk and per-row writes to those columns, and existence and uniqueness counts. StaDAO implements
 * it.
 */
package gov.calridor.fasp.sta.dao;

import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;
import java.util.Map;

public interface IStaDAO {

	public List findAllStaElement();
	
	public void updataStaManage(String id);
	
	public int addColumns(String table);
	
	public int delColumns(String table,TableDTO tableDTO);
	
	public void copyTo(String table,int direct,TableDTO tableDTO);
	
	public void update(String table,TableDTO tableDTO,Map map);
	
	public int checkCode(String table, String codekey, String codeValue, String key, String keyValue);
	
	public void updateIsstndard(String elementcode);
	
	public void bupdateIsstndard(String elementcode);
	
	public int checkTableExsit(String tablecode)throws Exception;
	
}
