/*
 * Evaluates expression-type statistic columns by generating one SQL UPDATE in which every
 * expression is expanded into base columns. statExpression updates t_glstatdata joined to the
 * account's control table, and flexExpression updates T_Tmpstatdata for a group and then reads it
 * back. Both build their statement through makeUpdateSQL, which relies on replace to expand
 * expressions that refer to other expression columns. sortStatCfg orders expression configurations
 * through an AOVGraph built from their dependencies.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.rule.scoperulecfg.bo.AOVGraph;
import gov.calridor.fasp.rule.scoperulecfg.bo.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatExpressionBO implements IStatExpressionBO
{

	private IControlTypeDAO controlTypeDAO;

	private StatCfgBO statCfgBO;
	
	private IStatDataDAO statDataDAO;
	
	public StatExpressionBO()
	{

	}
	
	/**
	 * Returns without any update when the account has no configurations, no expression-type ones,
	 * or no control type.
	 */
	public void statExpression(int acctId,int ctrlId) throws AppException
	{
		//取得所有统配置
		List statCfgList = statCfgBO.findStatByAcctId(acctId);
		if(statCfgList.isEmpty())
			return;
		//把其中的表达式统计取出来(stattype值为6)
		List expressionList = new ArrayList();
		for(int i = 0;i < statCfgList.size();i++)
		{
			GLStatCfgDTO cfg = (GLStatCfgDTO)statCfgList.get(i);
			if(cfg.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION)
				expressionList.add(cfg);
		}
		if(expressionList.isEmpty())
			return;
		//取得控件类型,并得到业务明细表名
		CtrlTypeDTO ctrlType = controlTypeDAO.findCtrlTypeByAcctID(acctId);
		if(ctrlType == null)
			return;
		// Joins the statistic row to the control table row with the same ctrlid, making curbal,
		// endbal and originalbal available to expressions.
		String sTable = new StringBuilder(" t_glstatdata a, ").append(ctrlType.getCtrltable()).append(" b where a.ctrlid=b.ctrlid and a.ctrlid=?").toString();
		String sFrom = new StringBuilder("select a.*,b.curbal,b.endbal,b.originalbal from ").append(sTable).toString(); //依赖字段只在本表内，不查询合计
		String sql = new StringBuilder(" update t_glstatdata set  ").append(makeUpdateSQL(expressionList,sFrom,ctrlId)).toString();
		statDataDAO.updateStatData2(sql,ctrlId);
	}
	
	/**
	 * Produces "(cols)= (select exprs from (sFrom) ) where ctrlid =?". Example: A = B+1 and B =
	 * C*2 give "( A,B)= (select ((C*2)+1),(C*2) from (...) ) where ctrlid =?". Columns and values
	 * come from the same key iteration, so they stay paired, but their order follows HashMap
	 * order.
	 */
	public String makeUpdateSQL(List expressions,String sFrom,int ctrlid)
	{
		HashMap valueMap = replace(expressions);
		String sColumns = "( ";
		String sValues = " (select ";
		Iterator i = valueMap.keySet().iterator();
		for(;i.hasNext();)
		{
			String column = (String)i.next();
			sColumns = new StringBuilder(sColumns).append(column).append(",").toString();
			sValues = new StringBuilder(sValues).append(valueMap.get(column)).append(",").toString();
		}
		// Removes the trailing comma left by the loop.
		sColumns = sColumns.substring(0,sColumns.length()-1);
		sValues = sValues.substring(0,sValues.length()-1);
		sValues = new StringBuilder(sValues).append(" from (").append(sFrom).append(") ) where ctrlid =?").toString();
		return new StringBuilder(sColumns).append(")=").append(sValues).toString();
	}
	
	/**
	 * Maps each expression column to its fully expanded, parenthesised expression; entries of
	 * other types in the list are ignored.
	 */
	private HashMap replace(List expressions)
	{
		//替换后的ValueMap
		HashMap valueMap = new HashMap();
		//组装整个表达式的MAP
		for(int i = 0;i < expressions.size();i++)
		{
			GLStatCfgDTO glStatCfgDTO = (GLStatCfgDTO)expressions.get(i);
			if(glStatCfgDTO.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION)
			{
				// The parentheses keep operator precedence after substitution: B = C*2 inside A =
				// B+1 becomes (C*2)+1, not C*2+1.
				String sExpression = new StringBuilder("(").append(glStatCfgDTO.getExpression()).append(")").toString();
				valueMap.put(glStatCfgDTO.getColumncode(),sExpression);
			}
		}
		//每个字段的匹配模式只编译一次
		HashMap patternMap = new HashMap();
		for(Iterator ip = valueMap.keySet().iterator();ip.hasNext();)
		{
			String column2 = (String)ip.next();
			// The lookarounds match whole names only, so AMT1 is not found inside AMT10 or XAMT1.
			// Matching is case-sensitive.
			patternMap.put(column2,Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(column2) + "(?![A-Za-z0-9_])"));
		}
		//开始替换
		Iterator it = valueMap.keySet().iterator();
		for(;it.hasNext();)
		{
			String column = (String)it.next();
			String sExpression = (String)valueMap.get(column);
			//反复替换，直到表达式中不再含有其它表达式字段
			for(;;)
			{
				int iCount = 0;
				Iterator it2 = valueMap.keySet().iterator();
				for(;it2.hasNext();)
				{
					String column2 = (String)it2.next();
					Matcher m = ((Pattern)patternMap.get(column2)).matcher(sExpression);
					if(m.find())
					{
						String sExpression2 = (String)valueMap.get(column2);
						// quoteReplacement keeps any "$" or "\" in the substituted expression
						// literal.
						sExpression = m.replaceAll(Matcher.quoteReplacement(sExpression2));
						iCount++;
					}					
				}
				if(iCount == 0)
					break;
			}
			valueMap.put(column,sExpression);
		}
		return valueMap;
	}

	/**
	 * Returns null when the account has no configurations; otherwise returns the temporary row for
	 * groupid, updated first only if some expression exists.
	 */
	public GLStatDataDTO flexExpression(int acctId ,int groupid) throws AppException
	{
		//取得所有统配置
		List statCfgList = statCfgBO.findStatByAcctId(acctId);
		if(statCfgList.isEmpty())
			return null;
		
		//替换各个字段之间的关系
		StringBuffer sb = new StringBuffer();
		//依赖字段只在本表内，不查询合计
		String sFrom = " select a.* from T_Tmpstatdata a where a.ctrlid=?";
		boolean hasExpression = false;
		for(int i = 0;i < statCfgList.size();i++)
		{
			if(((GLStatCfgDTO)statCfgList.get(i)).getStattype() == GLStatCfgDTO.TYPE_EXPRESSION)
				hasExpression = true;
		}
		if(hasExpression)
		{
			// The full list is passed; replace keeps only the expression entries.
			sb.append(new StringBuilder(" update T_Tmpstatdata set  ").append(makeUpdateSQL(statCfgList,sFrom,groupid)).toString());
	        //update
	        statDataDAO.updateStatData2(sb.toString(),groupid);
		}
		return statDataDAO.findStatDataByTmp(groupid); 
	}
	
	/**
	 * 计算表达式之间的依赖关系
	 * @param statCfgList
	 * @return GLStatCfgDTO[]
	 */
	public GLStatCfgDTO[] sortStatCfg(List statCfgList) throws AppException
	{
		GLStatCfgDTO[] sCfgArr = new GLStatCfgDTO[statCfgList.size()];
		AOVGraph theGraph = new AOVGraph();
		GLStatCfgDTO sCfg = null; //用iterator遍历时用于临时装载数据
		Map statCfgExpMap = new HashMap(); //key=字段编号，value=表达式配置
		Iterator it = statCfgList.iterator();
		for(; it.hasNext(); )
		{
			GLStatCfgDTO sCfg1 = (GLStatCfgDTO) it.next();
			if(sCfg1.getStattype() == GLStatCfgDTO.TYPE_EXPRESSION) //表达式
			{
				theGraph.addVertex(new Vertex(sCfg1.getColumncodeEx(), null)); //add new vertex
				statCfgExpMap.put(new Integer(sCfg1.getColumncodeEx()), sCfg1); //add expression relation
			}
		}
		if(statCfgExpMap != null && statCfgExpMap.size() > 0)
		{
			//处理依赖关系
			Iterator it1 = statCfgExpMap.values().iterator();
			for( ; it1.hasNext(); )
			{
				sCfg = (GLStatCfgDTO) it1.next();
				List relations = sCfg.indexOfAmt(); //获得依赖指标列表
				Iterator it2 = relations.iterator();
				for( ; it2.hasNext(); )
				{
					Integer iRela = (Integer) it2.next();
					// The edge runs from the dependency to the dependent column.
					theGraph.addEdge(iRela, sCfg.getColumncodeEx()); //编辑依赖关系
				}
			}
			//拓扑排序
			theGraph.topo();
			//最后一步，把配置“重排”，保存于数组sCfgArr中
			int[] sortedArr = theGraph.getSortedArray();
			// Only the first statCfgExpMap.size() positions of the sorted order are read.
			for(int i = 0; i < statCfgExpMap.size(); i++)
			{
				sCfgArr[i] = (GLStatCfgDTO) statCfgExpMap.get(new Integer(sortedArr[i]));
			}
			return sCfgArr;
		}
		return sCfgArr;
	}

	
	public void setStatCfgBO(StatCfgBO statCfgBO)
	{
		this.statCfgBO = statCfgBO;
	}
	
	public void setStatDataDAO(IStatDataDAO statDataDAO)
	{
		this.statDataDAO = statDataDAO;
	}	
	
	public void setControlTypeDAO(IControlTypeDAO controlTypeDAO)
	{
		this.controlTypeDAO = controlTypeDAO;
	}
}
