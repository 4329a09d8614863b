package gov.calridor.fasp.pa.setrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;

import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Title: SetRule于数据库交互的DAO接口</p>
 *
 */
public interface ISetRuleDAO
{
	/**
	 * 查询所有SetVal
	 * @return List
	 */
	public List findAllSetVal();
	
	/**
	 * 按SQL查找SetVal
	 * @param sql
	 * @return
	 */
	public List findSetValBySQL(String sql);
	
	/**
	 * 按VchTypeID查找SetVal
	 * @param vchtypeid
	 * @return
	 */
	public List findSetValByVchTypeID(int vchtypeid);
	
    /**
	 * 按SetVal对象查找SetVal
	 * @param val
	 * @return
	 */
	public SetValDTO findSetVal(SetValDTO val)
    throws AppException;
	
    /**
     * 按SetValId查找SetVal
     * @param setvalid
     * @return
     */
    public SetValDTO findSetValById(int setvalid)
    throws AppException;
    
    /**
     * 创建一个SetVal
     * @param val
     * @return SetValDTO
     */
    public SetValDTO createSetVal(SetValDTO val)
    throws AppException;
    
    /**
     * 更新一个SetVal
     * @param val
     * @return SetValDTO
     */
    public SetValDTO updateSetVal(SetValDTO val)
    throws AppException;
    
    /**
     * 删除一个SetVal
     * @param val
     */
    public void deleteSetVal(SetValDTO val) throws AppException;
    
    /**
     * 执行sql语句
     * @param sql SQL语句
     * @param params 输入参数
     * @return
     */
    public List executeQuery(String sql, List params);
    
    public void executeUpdate(String sql, List params);
    
    public int findSetValRuleScopeId(int setvalId);
    
    public List findScopeElementCode(int scopeRuleId);
    
    public Map findScopeElement(int scopeRuleId);
    
    public List getSetRuleFromCache(int vchtypeid) throws AppException;
}
