/*
 * Declares the operations callers use for control types, control accounts, account rows and GL
 * column definitions. Finders return cached data that the implementation loads on first use, and
 * the write methods keep that cache current.
 */
package gov.calridor.fasp.gl.ctrltype.dao;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;

import java.util.List;
import java.util.Map;

public interface IControlTypeDAO {
	
    /**
     * 查找科目对应的控制类型
     * @param acctID  科目ID
     * @return CtrlTypeDTO  控制类型
     */
    public CtrlTypeDTO findCtrlTypeByAcctID(int acctID);
    
    public List findAllCtrlType();
    
    public CtrlTypeDTO updateCtrlType(CtrlTypeDTO ctrlType);
    
    public CtrlAccountDTO createCtrlAccount(CtrlAccountDTO ctrlAccount);
    
    public CtrlAccountDTO updateCtrlAccount(CtrlAccountDTO ctrlAccount);
    
    public List findAllCtrlAccount();
    
    public List findCtrlAccountByCtrlType(int ctrlTypeID);
    
    public List findEnabledCtrlTypes();
    
    public CtrlTypeDTO findCtrlTypeByPK(int ctrlTypeID);
    
    public void deleteCtrlAccount(CtrlAccountDTO ca);

    public void updateGLColumn(List glColumns);
    public List findAllGLColumns();
    /**
     * Columns marked as COA, keyed by their source element.
     */
    public Map findCOA();
    public GLColumnDTO findGLColumnByPK(String columncode);
    List findDescriptionColumns();
    
    public void refreshCtrlAccountCache();
    
    public CtrlAccountDTO findCtrlAccountById(int id);
    
    /**
     * Looks up a control account by the account's id, not by its own ctrlaccountid.
     */
    public CtrlAccountDTO findCtrlAccountByAcctid(int acctid);
    
    public Map loadFmAccount(); 
    /**
     * Returns the columns that are linked to a source element.
     */
    public List findEnabledGLColumns();
}
