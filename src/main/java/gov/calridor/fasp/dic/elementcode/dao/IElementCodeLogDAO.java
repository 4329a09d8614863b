/*
 * Contract for writing element code change logs with their column details, and for reading them
 * back as paged logs, detail rows, the latest earlier log id and the elements that need logging.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IElementCodeLogDAO {
	public void createElementCodeLog(ElementCodeLogDTO log);
	
	public PaginationDTO findElementCodeLog(String filter,PaginationDTO page);
	
	public List findElementCodeItemLog(int logsubid);
	
	public int findPrevLogId(String elementCode,int keyvalue);
	
	public List findElement() throws AppException;
}
