/*
 * Reads, validates and saves the general-ledger statistic configurations, and starts
 * recalculations through stored procedures. Every lookup loads the full list from statCfgDAO and
 * filters it in memory. Saving and deleting are refused unless the system setting "init" holds
 * "1". Before an expression-type configuration is saved, its operand names are checked against the
 * account's other stored expressions so that no column comes to depend on itself, directly or
 * through other columns.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatCfgDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StatCfgBO
{

	/**
	 * Both collaborators are injected through the setters at the end; sysSetService is used only
	 * by isInit.
	 */
	private IStatCfgDAO statCfgDAO;
	private ISystemSetService sysSetService;

	/**
	 * Returns the first configuration matching account, type and sub-account, or null. Custom-type
	 * entries are never returned here, even when statType is TYPE_CUSTOM; findStatCustomCfg serves
	 * that case.
	 */
	public GLStatCfgDTO findStatCfg(int acctId, int subAcctId, int statType)
	{
		List arrCfg = statCfgDAO.findAllStatCfg();
		int size = arrCfg.size();
		for (int i = 0; i < size; i++)
		{
			GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
			if (statCfg.getCtrlacctId() == acctId
					&& statCfg.getStattype() == statType)
			{
				if (statCfg.getStattype() != GLStatCfgDTO.TYPE_CUSTOM)
				{
					if (statCfg.getSubacct() == subAcctId)
					{
						return statCfg;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first custom-type configuration for this account and sub-account, or null.
	 */
	public GLStatCfgDTO findStatCustomCfg(int acctId, int subAcctId)
	{
		List arrCfg = statCfgDAO.findAllStatCfg();
		for (int i = 0; i < arrCfg.size(); i++)
		{
			GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
			if (statCfg.getCtrlacctId() == acctId
					&& statCfg.getStattype() == GLStatCfgDTO.TYPE_CUSTOM
					&& statCfg.getSubacct() == subAcctId)
			{
				return statCfg;
			}
		}
		return null;
	}

	/**
	 * Searches all accounts. Custom-type entries of the requested type match whatever their
	 * sub-account is; every other type must also match subAcctId.
	 */
	public List findStatCfg(int subAcctId, int statType)
	{
		List arrCfg = statCfgDAO.findAllStatCfg();
		List arrFound = new ArrayList();
		for (int i = 0; i < arrCfg.size(); i++)
		{
			GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
			if (statCfg.getStattype() == statType)
			{
				if (statCfg.getStattype() == GLStatCfgDTO.TYPE_CUSTOM)
					arrFound.add(statCfg);
				else if (statCfg.getSubacct() == subAcctId)
				{
					arrFound.add(statCfg);
				}
				
			}
		}
		return arrFound;
	}

	/**
	 * Expression-type configurations with a non-empty expression are validated and checked for
	 * dependency cycles before saving; any other configuration is saved directly. Each rejection
	 * throws AppException "30034", with "m" naming the offending column.
	 */
	public void saveStatCfg(GLStatCfgDTO config)
			throws AppException
	{
		if (!isInit())
		{
			throw new AppException("70006");
		}
		if (config.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION)
		{
			String expression=config.getExpression();
			// Column names are compared in uppercase throughout, so "amt1" and "AMT1" are the same
			// column.
			String columnCode=config.getColumncode().toUpperCase();
			if(expression!=null&&!"".equals(expression))
			{
				//表达式与字段名统一为大写
				expression=expression.toUpperCase();
				statCfgDAO.checkSql(expression);
				/*
				 * 遍历数据库表，把所有字段(KEY)对应的主(VALUE)入Map，把所有字段(KEY)对应的子(VALUE)入Map
				 */
				HashMap cafMap = new HashMap();
				HashMap facMap = new HashMap();
				List configs = statCfgDAO.findAllStatExpressions(config.getCtrlacctId());
				Iterator it = configs.iterator();
				while (it.hasNext())
				{
					GLStatCfgDTO cfg=(GLStatCfgDTO)it.next();
					String parent = cfg.getColumncode().toUpperCase();
					//如果是本字段,下一次循环
					if(parent.equalsIgnoreCase(columnCode))
					{
						continue;
					}
					//把本字段的表达式拆解为字段列表
					List childList=converseExp2Childs(cfg.getExpression());
					Iterator cit= childList.iterator();
					while(cit.hasNext())
					{
						String child=cit.next().toString().toUpperCase();
						//填充子--父之间的MAP
						HashSet parents = (HashSet) cafMap.get(child);
						//若无值，新建一个HASH集合
						if (parents == null || parents.isEmpty())
						{
							parents = new HashSet();
						}
						// 把字段添充入HASH集合
						parents.add(parent);
						cafMap.put(child, parents);
						//填充父--子之间的MAP
						HashSet childs = (HashSet) facMap.get(parent);
						//若无值，新建一个HASH集合
						if (childs == null || childs.isEmpty())
						{
							childs = new HashSet();
						}
						childs.add(child);
						facMap.put(parent, childs);
					}
				}
				/*
				 * 根据本字段的相加子组成表达式，分析是否含有本字段或其它相加子为其主
				 */
				boolean flag = false;
				// For example "(A+B)*C" yields [A, B, C]; numeric literals become tokens as well.
				List targetChilds=converseExp2Childs(expression);
				//判断表达式是否包括自身
				if(targetChilds.contains(columnCode))
				{
					HashMap m = new HashMap();
					m.put("m", columnCode);
					throw new AppException("30034", m, "");
				}
				//判断表达式是否包括其相关属性的父
				HashSet childs=new HashSet();
				Iterator it1= targetChilds.iterator();
				while(it1.hasNext())
				{
					String child=it1.next().toString();
					childs.add(child);
					// findParent reports whether this operand is already an ancestor of
					// columnCode. Example: stored A = B+C and saving B = A gives cafMap B→{A}; for
					// operand A, the parents of B include A, so the save is rejected naming A.
					flag=findParent(child, columnCode, cafMap);
					if(flag)
					{
						HashMap m = new HashMap();
						m.put("m", child);
						throw new AppException("30034", m, "");
					}
				}
				/*
				 * 判断其子不能为父
				 */
				facMap.put(columnCode,childs);
				flag=findChild(columnCode, facMap);
				if(flag)
				{
					HashMap m = new HashMap();
					m.put("m", columnCode);
					throw new AppException("30034", m, "");
				}
			}
		}
		// The DAO save is reached only after every check above has passed without throwing.
		statCfgDAO.saveStatCfg(config);
	}
	
	/**
	 * Depth-first over facMap: at each column it compares that column with each of its own
	 * children, returning true on the first equal pair, and otherwise recurses into the child.
	 */
	private boolean findChild(String columnCode,HashMap facMap)
	{
		boolean flag=false;
		HashSet childs=(HashSet)facMap.get(columnCode);
		if (childs != null&&!childs.isEmpty())
		{
			Iterator it= childs.iterator();
			while(it.hasNext())
			{
				String child=it.next().toString().toUpperCase();
				if(columnCode.equalsIgnoreCase(child.toString()))
				{
					return true;
				}else
				{
					flag=findChild(child.toString(), facMap);
					if(flag)
					{
						return true;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * Climbs from preParent through cafMap, keeping child fixed, and returns true once child
	 * appears among the ancestors.
	 */
	private boolean findParent(String child,String preParent,HashMap cafMap)
	{
		boolean flag=false;
		HashSet fathers=(HashSet)cafMap.get(preParent);
		if (fathers != null&&!fathers.isEmpty())
		{
			Iterator it= fathers.iterator();
			while(it.hasNext())
			{
				String father=it.next().toString().toUpperCase();
				if(child.equalsIgnoreCase(father))
				{
					return true;
				}else
				{
					flag=findParent(child,father, cafMap);
					if(flag)
					{
						return true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Turns an expression into its operand list: operators become commas, parentheses become
	 * spaces, and spaces are removed before splitting. Example: "(A+B)*C" → "(A,B),C" → " A,B ,C"
	 * → "A,B,C" → [A, B, C]. A leading operator such as "-A" yields an empty first token.
	 */
	private List converseExp2Childs(String expression)
	{
		expression=replaceOperator(expression);
		expression=replaceParenthesis(expression);
		expression=expression.replaceAll(" ", "");
		String[]fields=expression.split(",");
		List fieldList=new ArrayList();
		for(int i=0;i<fields.length;i++)
		{
			fieldList.add(fields[i]);
		}
		return fieldList;
	}
	
	/**
	 * Replaces the four arithmetic operators with commas, as separators for converseExp2Childs.
	 */
	private String replaceOperator(String expression)
	{
		String s=expression.replace('+',',');
		s=s.replace('-',',');
		s=s.replace('*',',');
		s=s.replace('/',',');
		if(s.indexOf("+")>0||s.indexOf("-")>0||s.indexOf("*")>0||s.indexOf("/")>0)
		{
			s=replaceOperator(s);
		}
		return s;
	}
	
	private String replaceParenthesis(String expression)
	{
		expression=expression.replace('(',' ');
		expression=expression.replace(')',' ');
		if(expression.indexOf("(")>0||expression.indexOf(")")>0)
		{
			expression=replaceOperator(expression);
		}
		return expression;	
	}

	/**
	 * Subject to the same "init" requirement as saving.
	 */
	public void deleteStatCfg(GLStatCfgDTO config)
			throws AppException
	{
		if (!isInit())
		{
			throw new AppException("70006");
		}

		statCfgDAO.deleteStatCfg(config);
	}

	public List findAllStatCfg() throws AppException
	{
		return statCfgDAO.findAllStatCfg();
	}
	
	/**
	 * Filters the full list by controlling account, keeping the DAO order.
	 */
	public List findStatCfgByMainAccount(int acctid) throws AppException 
	{
		List allList = findAllStatCfg();
		List list = new ArrayList();
		for(Iterator it = allList.iterator(); it.hasNext();)
		{
			GLStatCfgDTO cfg = (GLStatCfgDTO)it.next();
			if (cfg.getCtrlacctId() == acctid)
				list.add(cfg);
		}
		return list;
	}
	
	/**
	 * Collects the distinct controlling-account ids as Integer objects.
	 */
	public Set findAllStatCfgAccountID() throws AppException
	{
		List arrCfg = findAllStatCfg();
		HashSet acctIdSet = new HashSet();
		for (Iterator it = arrCfg.iterator(); it.hasNext();)
		{
			GLStatCfgDTO statCfg = (GLStatCfgDTO)it.next();
			acctIdSet.add(new Integer(statCfg.getCtrlacctId()));
		}	
		return 	acctIdSet;	
	}
	
	
	public void reCalByFilter(int iAcctId, String sFilter) throws AppException
	{
		statCfgDAO.reCalByFilter(iAcctId, sFilter);
	}

	/**
	 * The three recalculation methods differ only in the stored procedure name passed to the DAO
	 * with the account and ctrl ids.
	 */
	public void reCalExpressionByAcct(int iAcctId, int in_CtrlId)
			throws AppException
	{
		statCfgDAO.callProcedure("p_reCalExpressionByAcct", iAcctId, in_CtrlId);
	}

	public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException
	{
		statCfgDAO.callProcedure("p_reCalByAcct", iAcctId, in_CtrlId);
	}

	public void reCalMultiByAcct(int iAcctId, int in_CtrlId)
			throws AppException
	{
		statCfgDAO.callProcedure("p_reCalMultiByAcct", iAcctId, in_CtrlId);
	}

	/**
	 * 返回ACCTID对应的所有统计配置
	 * @param acctId
	 * @return
	 */
	public List findStatByAcctId(int acctId)
	{
		return statCfgDAO.findStatByAcctId(acctId);
	}

	/**
	 * Compares the setting value with "1" as a string, so a null value counts as not initialised.
	 */
	private boolean isInit()
	{
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("init");
		return "1".equals(systemSetDTO.getParamdata());
	}
	
	/**
     * 按主科目及指定字段名查找表达式配置
     * @param acctId 
     * @param columnCode 
     * @return
     */
    public List findStatExpressions(int acctId, String columnCode)
    {        
        return statCfgDAO.findStatExpressions(acctId,columnCode);
    }

	public void setStatCfgDAO(IStatCfgDAO statCfgDAO)
	{
		this.statCfgDAO = statCfgDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService)
	{
		this.sysSetService = sysSetService;
	}
}
