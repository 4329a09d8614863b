/*
 * Cache operations for datatable UI config, adding a direct put of a DTO list under a key.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import gov.calridor.fasp2.busfw.ui.cache.IUICacheInit;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;

import java.util.List;

/**
 * 列表缓存
 *
 */
public interface IUIDatatableCacheInit extends IUICacheInit{
		
	public void addCache(String key,List<DatatableDTO> iconfigDTO);
}
