/*
 * Performs persistence for FASP_T_PUBLEDGERFACTOR through the platform DAO bean "fasp2.dao", which
 * is looked up on first use. Inserts from the page are filled in with a new guid, the creation
 * time, the user, the unit, the year, the province and a status. Received records are saved
 * exactly as they arrive. Deletes work by ledger, by ledger plus unit, or by a list of guids.
 * Queries work by configured SQL or by account-system type. Where a value is placed in a SQL
 * string, its single quotes are doubled first.
 */
package gov.calridor.fasp2.gl.ledger.ledgerfactor;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * LedgerfactorDAO<br/>
 * <p>
 * 台账总账科目管理DAO类
 *
 *
 */
public class LedgerfactorDAO extends Fasp2DaoSupport{
    
    /**
     * 表名称
     */
    private static final String TABLE_NAME = "FASP_T_PUBLEDGERFACTOR";
    
    /**
     * 日志对象
     */
    protected static final Logger logger = Logger.getLogger(LedgerfactorDAO.class);
    
    /**
     * 应用id
     */
    private final String APPID_NAME = "GL";
    
    /**
     * Fasp2DaoSupport
     */
    private Fasp2DaoSupport fasp2Dao = null;

    /**
     * 从业务平台配置文件解析的sql(总账科目)
     */
    private final String QueryLedgerfactorByLedgerSQL = "fasp2.gl.ledger.ledgerfactor.QueryLedgerfactorByLedger";

    /**
     * 获取dao组件的bean
     */
    private Fasp2DaoSupport getFasp2DaoSupport()
    {
        // The bean is looked up once and cached in this field; later calls reuse it.
        if (fasp2Dao == null)
        {
            fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
        }
        return fasp2Dao;
    }
    
    /**
     * 获取所选年度
     */
    public Integer getCurYear() 
    {
        return SecureUtil.getUserSelectYear();
    }

    /**
     * 获取当前登录人的用户id
     */
    public String getCurrentUserGuid() {
        return SecureUtil.getCurrentUser().getGuid();

    }

    /**
     * 获取用户所属单位
     */
    public String getCurrentAdmdiv() throws AppException {
        
        return GLUtil.getAdmdiv();
    }
    
    /**
     * 获取所选地区
     */
    public String getProvince() 
    {
        return SecureUtil.getUserSelectProvince();
    }



    /**
     * 以【{}】记录的集合插入
     */
    @SuppressWarnings("unchecked")
    public void addLedgerfactor(List<Map> list) throws AppException
    {
    		// Each input map is copied into a DTO with lower-cased keys. Any guid, creator, unit,
    		// year, province or status it carries is overwritten, and status is always "1".
    		List<Map> newList = new ArrayList<Map>();
    		for(Map map : list){
    			LedgerfactorDTO dto = new LedgerfactorDTO(map);
    			dto.setGuid(GLUtil.createGUID());
    			dto.setCreatetime(GLUtil.getCreatedate());
    			//设置创建人
    			dto.setCreater(getCurrentUserGuid());
    			//设置主单位代码
    			dto.setAdmdiv(getCurrentAdmdiv());
    			//设置年度
    			dto.setYear(getCurYear());
    			//设置地区代码
    			dto.setProvince(getProvince());
    			//设置状态
    			dto.setStatus("1");
    			newList.add(dto);
    		}
    	// All rows are saved in one call after the loop has filled them in.
    	getFasp2DaoSupport().saveAll(newList, TABLE_NAME);
    }
    
    /**
     * 接收数据新增
     * @param list
     * @throws AppException
     */
    public void addReceiveData(List<Map> list) throws AppException
    {
    	// Unlike addLedgerfactor, this sets no fields, so each map must already contain every
    	// column, including its guid.
    	getFasp2DaoSupport().saveAll(list, TABLE_NAME);
    }
    
    /**
     * 删除台账总账科目
     */
    public void delLedgerfactor(String ledger)throws AppException
    {
    	// Removes every row of the ledger, whatever its admdiv.
    	getFasp2DaoSupport().evictByColumn("ledger", ledger, TABLE_NAME);
    }
    
    
    /**
     * 删除本单位指定台账下的总账科目
     * @param ledger
     * @throws AppException
     */
    public void delByWhereSql(String ledger) throws AppException
    {
    	StringBuffer wheresql = new StringBuffer();
    	String admdiv = GLUtil.getAdmdiv();
    	// Limits the delete to the current unit's rows, so data received from other units is kept.
    	wheresql.append(" ledger = '").append(escapeSqlLiteral(ledger))
                    .append("' and admdiv = '")
                    .append(escapeSqlLiteral(admdiv))
                    .append("' ");
    	getFasp2DaoSupport().evictBySql(wheresql.toString(),TABLE_NAME);
    }
 
    
    /**
     * 查询记账总账科目
     * @param acctsystype
     * @param ledger
     * @return
     */
    public List queryLedgerfactorByLedger(String acctsystype,String ledger)
    {
        // Uses the SQL named by QueryLedgerfactorByLedgerSQL under app id GL. Its positional
        // parameters are bound in the order acctsystype, then ledger.
        return getFasp2DaoSupport().query(
                						SqlFactory.getSQL(APPID_NAME,QueryLedgerfactorByLedgerSQL,null),
                								new Object[] {acctsystype, ledger},
                								new FaspDTORowMapper(LedgerfactorDTO.class,null));
    }
    
    /**
     * 接收数据发送时使用的查询方法
     * 按账套类型查询
     * @param acctsystype
     * @return
     * @throws AppException 
     */
    public List queryLedgerfactorByAcctsystype(String acctsystype)throws AppException
    {
        // Filters only by acctsystype and passes no ordering, so rows of every unit and every
        // ledger are returned.
        return getFasp2DaoSupport().query(null,
				 						" acctsystype = '"+escapeSqlLiteral(acctsystype)+"'", 
				 						TABLE_NAME,
				 						null, 
				 						null,
				 						new FaspDTORowMapper(LedgerfactorDTO.class,null));
    }
    
    /**
     * 根据guid删除台账总账科目
     * @throws AppException 
     */
    public void delLedgerfactorByGuid(List guids)throws AppException
    {
    	// An empty list is skipped, so no bulk delete is issued.
    	if(guids.size()>0)
    	getFasp2DaoSupport().evictAllGUID(guids, TABLE_NAME);
    }
    
    /**
     * 修改台账总账科目
     * @param datas
     * @throws AppException 
     */
    public void editLedgerfactor(List<Map> datas)throws AppException
    {
    	// Updates each map separately, using all of that map's keys as the set of columns to
    	// write.
    	for(Map m : datas)
    	getFasp2DaoSupport().update((Collection) m.keySet(), m, TABLE_NAME);
    }
    
    /**
     * 转义SQL字符串常量中的单引号
     * @param value
     * @return
     */
    private static String escapeSqlLiteral(String value)
    {
        // Doubles single quotes, so "a'b" becomes "a''b"; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    
}
