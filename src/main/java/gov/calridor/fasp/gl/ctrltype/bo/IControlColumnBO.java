/*
 * Declares a business object for control columns: it updates and finds dictionary columns for a
 * control type, updates and lists GL columns (enabled, all, or as a map), and returns findCOA as a
 * map. Setters supply the dictionary, control-type DAO, rule field, system setting and finance
 * manager services.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.List;
import java.util.Map;

public interface IControlColumnBO {
	public List updateDicColumns(List upColumns,CtrlTypeDTO ctrlTypeDTO) throws AppException;

	public List findColumnByTable(CtrlTypeDTO ctrlTypeDTO) throws AppException;

	public List updateGLColumn(List upColumns) throws AppException;
	
	public List findEnabledGLColumns();
	
	public Map findGLColumnsMap();
	
	public List findAllGLColumns();
	
	public Map findCOA()throws AppException;
	
	public void setTheDictionaryService(IDictionaryService theDictionaryService);
	
	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO);
	
	public void setFieldService(IRuFieldService fieldService);
	
	public void setSysSetService(ISystemSetService sysSetService);
	
	public void setFinanceManagerService(IFinanceManagerService financeManagerService);
}
