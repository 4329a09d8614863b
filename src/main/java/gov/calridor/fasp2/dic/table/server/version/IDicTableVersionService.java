/*
 * Contract for reading dictionary table versions: by code, by code and version, and the maximum
 * version.
 */
package gov.calridor.fasp2.dic.table.server.version;

import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

import java.util.List;

public interface IDicTableVersionService  {
	
	public DicTableDTO getDicTableByVersion(String tabcode,int version) ;
	
	public List<DicTableDTO> getDicTable(String tabcode);
	
	int getMaxVersion();
	

}
