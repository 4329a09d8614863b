/*
 * Maintains business exchange application records in T_XCHAPP. Listing and lookup by code run
 * native SQL through executeQuery. Get, save, update and delete work on XchAppDTO entities, using
 * the application code as the identifier.
 */
package gov.calridor.fasp.nxch.server.dao;

import gov.calridor.fasp.nxch.server.dto.XchAppDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

public class XchAppRegDAO extends CommonHibernateDAOSupport implements IXchAppRegDAO
{
    /**
     * 查询所有交换应用
     * @return 应用列表
     */
    public List<XchAppDTO> queryAllXchApp()
    {
        // The whole statement is upper-cased, including the alias letter and column names, so the
        // returned rows are keyed CODE and ZHNAME.
        String SQL = "select t.code, t.zhname from T_XCHAPP t order by t.code".toUpperCase();        
        List<XchAppDTO> ret = super.executeQuery(SQL, null);
        return ret;
    }
    
    public List queryXchAppByAppCode(String appCode)
    {
    	// Binds appCode as a parameter and returns every column of the matching rows as an untyped
    	// list.
    	String SQL = "select t.* from T_XCHAPP t WHERE t.CODE=?";        
        List<String> params = new ArrayList<String>();
        params.add(appCode);
        return super.executeQuery(SQL, params);
    }
    
    /**
     * 根据编码删除一个业务应用
     * @param appCode
     */
    public void deleteAppByCode(String appCode){
    	// Fetches the entity by its code first because the inherited delete takes an entity, not a
    	// key.
    	XchAppDTO xchAppDTO = (XchAppDTO)this.get(XchAppDTO.class, appCode);
    	delete(xchAppDTO);
    }
    
    /**
     * 根据编码查询一个业务应用
     * @param appCode
     */
    public XchAppDTO getAppByCode(String appCode){
    	return (XchAppDTO)this.get(XchAppDTO.class, appCode);
    }
    /**
     * 更新业务应用
     * @param xchAppDTO
     */
    public void updateApp(XchAppDTO xchAppDTO){
    	update(xchAppDTO);
    }
    /**
     * 新增业务应用
     */
    public void saveApp(XchAppDTO xchAppDTO) {
    	super.save(xchAppDTO);	
    }
    /**
     * 删除一个业务应用
     */
    public void deleteApp(XchAppDTO xchAppDTO) {
    	delete(xchAppDTO);	
    }
}
