/*
 * Stores and queries income-expense records and their rules through Hibernate, and keeps the full
 * rule list in a shared cache. Every rule create, update or delete reloads that cache, and
 * loadIncomeExpRule fills it on demand when the key is absent. findIncExpBal calls a database
 * function over the session's JDBC connection and turns the returned cursor into
 * GlIncExpSumInfoDTO rows. The income and expense element codes come from the system-settings
 * service, which must be injected through setSysService before findIncomeExpElementCode is called.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;
import org.hibernate.Session;

public class IncomeExpDAO extends CommonHibernateDAOSupport implements IIncomeExpDAO{
	/**
	 * Cache key for the list of every GlIncomeExpRuleDTO; loadIncExpCache writes it and
	 * loadIncomeExpRule reads it.
	 */
	private final static String CACHE_IncomeExpRule="gl.incomeexp.IncomeExpRuleDTO";
	/**
	 * Null until setSysService is called; only findIncomeExpElementCode uses it.
	 */
	private ISystemSetService sysService;
	/**
	 * 创建以收定支对象
	 * 
	 * @param incomeExp
	 *            以收定支DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void createIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		super.save(incomeExp);
	}

	/**
	 * 创建以收定支规则对象
	 * 
	 * @param incomeExpRule
	 *            以收定支规则DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void createIncomeExpRule(AbstractRuleDTO incomeExpRule)
			throws AppException {
		super.save(incomeExpRule);
		// Reloads the whole rule list after the save so that later loadIncomeExpRule calls include
		// the new rule; the delete and update methods do the same.
		loadIncExpCache();
	}

	/**
	 * 删除以收定支对象
	 * 
	 * @param incomeExp
	 *            以收定支DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		super.delete(incomeExp);
	}

	/**
	 * 删除以收定支规则对象
	 * 
	 * @param incomeExpRule
	 *            以收定支规则DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void deleteIncomeExpRule(AbstractRuleDTO incomeExpRule)
			throws AppException {
		super.delete(incomeExpRule);
		loadIncExpCache();
	}

	/**
	 * 查询所有以收定支对象
	 * 
	 * @return 以收定支DTO列表
	 * @throws AppException
	 *             可预知的异常
	 */
	public List findIncomeExp() throws AppException {
		String sql = "from GlIncomeExpDTO";
		return super.findByHqlQuery(sql);
	}

	/**
	 * 查询所有以收定支规则对象
	 * 
	 * @return 以收定支规则DTO列表
	 * @throws AppException
	 *             可预知的异常
	 */
	public List findIncomeExpRule() throws AppException {
		String sql = "from GlIncomeExpRuleDTO";
		return super.findByHqlQuery(sql);
	}

	/**
	 * 根据主键查询以收定支规则
	 * 
	 * @return 以收定支规则DTO，未找到则返回null
	 */
	public GlIncomeExpRuleDTO findIncomeExpRuleByPK(int id) throws AppException {
		String hql = "from GlIncomeExpRuleDTO t WHERE t.flexruleid = :id";
		List list = super
				.findByNamedParam(hql, "id", new Integer(id));
		// Takes only the first row, even if several rows share the flexruleid.
		return (CollectionUtils.isEmpty(list))?null:(GlIncomeExpRuleDTO) list.get(0);
	}

	/**
	 * 判断项目是否存在
	 * 
	 * @return 如果存在则返回true
	 */
	public boolean findIncomeExpRuleItemByCode(String sql) throws AppException{
		// The caller supplies the complete SQL text, and no parameters are bound; one or more
		// returned rows gives true.
		List list = super.executeQuery(sql, null);
		return (CollectionUtils.isNotEmpty(list));
	}
	
	/**
	 * 加载所有收支规则
	 *
	 * @return
	 * @throws AppException
	 */
	public List loadIncomeExpRule()throws AppException{
		List list = (List)getCache().get(CACHE_IncomeExpRule);
		// Covers the first call and any time the key has been dropped from the cache: the list is
		// rebuilt from the database and then read again.
		if(list == null){
			loadIncExpCache();
			list = (List)getCache().get(CACHE_IncomeExpRule);
		}
		return list;
	}

	/**
	 * 更新以收定支对象
	 * 
	 * @param incomeExp
	 *            以收定支DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void updateIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		super.saveOrUpdate(incomeExp);
		//删除以定支未保存明细
		String hql1 = "from GlIncomeExpItemDTO where incomeexpid is null";
		// Matches every GlIncomeExpItemDTO with a null incomeexpid, not only the items of the
		// record just saved.
		delete(hql1);
	}

	/**
	 * 更新以收定支规则对象
	 * 
	 * @param incomeExpRule
	 *            以收定支规则DTO
	 * @throws AppException
	 *             可预知的异常
	 */
	public void updateIncomeExpRule(AbstractRuleDTO incomeExpRule)
			throws AppException {
		super.update(incomeExpRule);
		loadIncExpCache();
	}
	
	/**
	 * 加载以定支cache
	 *
	 * @throws AppException
	 */
	private synchronized void loadIncExpCache() throws AppException{
        List arrIncomeExpRule = findIncomeExpRule();
        getCache().put(CACHE_IncomeExpRule,arrIncomeExpRule);
	}
	
	/**
	 * 根据核算体系类型查询以收定支规则
	 * @param acctSysType 核算体系类型
	 * @return 
	 * @throws AppException
	 */
	public List findIncExpRuleByAcctSysType(int acctSysType) throws AppException {
		String hql = "from GlIncomeExpRuleDTO t WHERE t.acctsystype = :acctsystype";
		return super.findByNamedParam(hql, "acctsystype", new Integer(acctSysType));
	}
	
	/**
	 * 查询非资产类预收预付对象
	 */
	public List findExpAccount()  throws AppException{
		String hql = "from GlExpAccountDTO";
		return super.findByHqlQuery(hql);
	}
	
	/**
	 * 查询以收定支的收入、支出要素编码
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findIncomeExpElementCode() throws AppException{
		SystemSetDTO incSet = sysService.findSystemSetByCode("gl_incomeElementCode");
		SystemSetDTO expSet = sysService.findSystemSetByCode("gl_expenseElementCode");
		// Both settings are required; if either is missing, an AppException with code "0" is
		// thrown.
		if(incSet == null || expSet == null){
			throw new AppException("0", "未找到需要的"+"[以收定支]"+"系统参数配置。请检查数据同步。");
		}
		// Builds two maps, income first with incexpflag "1" and then expense with "-1", each
		// carrying its setting's paramdata as elementcode.
		Map inc = new HashMap();
		inc.put("incexpflag", "1");
		inc.put("elementcode", incSet.getParamdata());
		Map exp = new HashMap();
		exp.put("incexpflag", "-1");
		exp.put("elementcode", expSet.getParamdata());

		List list = new ArrayList();
		list.add(inc);
		list.add(exp);
		return list;
	}


	public void setSysService(ISystemSetService sysService) {
		this.sysService = sysService;
	}
	
	/**
	 * 查询总预算收支变动情况
	 *
	 * @param ruleCode
	 * @param startdate
	 * @param enddate
	 * @param group
	 * @param sSqlWhere
	 * @param sProcedureName
	 * @return
	 * @throws AppException
	 */
	public List findIncExpBal(String ruleCode, String startdate, String enddate,
			int group ,String sSqlWhere,String sProcedureName) throws AppException {
		
		Session  session = this.getSession();	
		Connection con = null;
		CallableStatement proc = null;
		ResultSet rs = null;	
		// Produces "{ ? = call NAME (?,?,?,?,?) }": the function's result is parameter 1 and the
		// five inputs are parameters 2 to 6. The name is inserted as text rather than bound.
		StringBuffer sql = new StringBuffer("{ ? = call ");
		sql.append(sProcedureName);
		sql.append(" (?,?,?,?,?) }");
		List list = new ArrayList();	
		try {
			con=session.connection();
			proc = con.prepareCall(sql.toString());
			// -10: Oracle ref cursor type
			proc.registerOutParameter(1, OracleTypes.CURSOR);
			proc.setString(2, ruleCode);
			proc.setString(3, startdate);
			proc.setString(4, enddate);
			proc.setInt(5, group);
			proc.setString(6, sSqlWhere);

			proc.execute();
			// After execute, the ref cursor returned by the function is read from out parameter 1
			// as a ResultSet.
			rs = (ResultSet)proc.getObject(1);			
			// Each cursor row becomes one DTO. For example, Currenttermnoamt maps to termIncome,
			// fundamt to curbal, lastyearamt to startbal, and yearamt to yearIncome.
			while (rs.next()) {	
				GlIncExpSumInfoDTO dto = new GlIncExpSumInfoDTO();
				dto.setIncomeexpid(rs.getInt("Incomeexpid"));
				dto.setTermIncome(rs.getBigDecimal("Currenttermnoamt"));		
				dto.setCurbal(rs.getBigDecimal("fundamt"));		
				dto.setStartbal(rs.getBigDecimal("lastyearamt"));	
				dto.setTermExpense(rs.getBigDecimal("payamtterm"));		
				dto.setYearExpense(rs.getBigDecimal("payamtyear"));		
				dto.setYearIncome(rs.getBigDecimal("yearamt"));	
				dto.setBdgagency(rs.getInt("bdgagency"));
				list.add(dto);
			}			
		} catch (Exception e) {
			// Any failure while calling or mapping, SQL or otherwise, becomes AppException
			// "101006", and the underlying exception is not attached.
			throw new AppException("101006");
		} finally {
			// Only the statement and the cursor are closed; the connection stays with the
			// Hibernate session.
			closeResource(proc, rs);
		}		
		return list;
	}
    /**
     * 关闭CallableStatement和ResultSet资源。
     */
    public static void closeResource( CallableStatement stmt, ResultSet rs )
            throws AppException {
        // The statement is closed before the result set. If closing the statement fails, "101003"
        // is thrown before the result set is closed.
        if ( stmt != null ) {
            try {
				stmt.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
        }
        if ( rs != null ) {
            try {
				rs.close();
			} catch (SQLException e) {
				throw new AppException("101003");
			}
        }
    }

	@Override
	public GlIncomeExpRuleDTO findIncExpRuleByCode(String sRuleCode)
			throws AppException {
		String hql = "from GlIncomeExpRuleDTO t WHERE t.code = :code";
		List list= super.findByNamedParam(hql, "code", sRuleCode);
		return (GlIncomeExpRuleDTO) list.get(0);
	}
	
	/**
	 * 查询满足条件的以收定支规则对象
	 * @param exptype 以收定支类型
	 * @return List<GlIncomeExpRuleDTO>
	 * @throws AppException
	 */
	public List findIncomeExpRule(int exptype) throws AppException {
		// Overload of the no-argument rule query; it reads the database directly filtered by
		// exptype and never touches the rule cache.
		return findByNamedParam("from GlIncomeExpRuleDTO t WHERE t.exptype = :exptype","exptype",new Integer(exptype));
	}
}
