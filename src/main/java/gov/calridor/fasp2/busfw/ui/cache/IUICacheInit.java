/*
 * Contract for a named cache of UI configuration lists keyed by ID. It supports lookup, full
 * refresh, removing one entry and bulk update.
 */
package gov.calridor.fasp2.busfw.ui.cache;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;

import java.util.List;

public interface IUICacheInit {
	
	public List<UIconfigDTO> get(String id) throws AppException;
	
	public void refresh() throws AppException;
	
	public void removeCache(String id) throws AppException;
	
	/**
	 * The raw List leaves element types unchecked at compile time.
	 */
	public void updateCache(List list) throws AppException;
	
	public String getCacheName() throws AppException;
}
